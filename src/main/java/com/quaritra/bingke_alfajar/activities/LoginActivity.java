/*
 * Collects email and password, refuses the request if either is empty, and sends both to the login
 * endpoint. The answer goes to AuthCallback, which saves the session and moves on, or shows the
 * error. The register link opens RegisterActivity on top of this one, so finishing that screen
 * comes back here.
 */
package com.quaritra.bingke_alfajar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaritra.bingke_alfajar.api.AuthCallback;
import com.quaritra.bingke_alfajar.api.LoginRequest;
import com.quaritra.bingke_alfajar.api.RetrofitClient;
import com.quaritra.bingke_alfajar.databinding.ActivityLoginBinding;

/**
 * The launcher: email and password go to auth/login; a success saves the session and opens
 * MainActivity, a failure shows the server's message.
 */
public class LoginActivity extends AppCompatActivity {

    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnLogin.setOnClickListener(v -> login());
        binding.tvRegister.setOnClickListener(v ->
                startActivity(new Intent(this, RegisterActivity.class)));
    }

    private void login() {
        // The email is trimmed, while the password is sent exactly as typed, including any leading
        // or trailing spaces.
        String email = binding.etEmail.getText().toString().trim();
        String password = binding.etPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Email dan password harus diisi", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asynchronous; the trimmed email goes with the callback because the session is saved with
        // the address typed here.
        RetrofitClient.getApiService().login(new LoginRequest(email, password))
                .enqueue(new AuthCallback(this, email));
    }
}
