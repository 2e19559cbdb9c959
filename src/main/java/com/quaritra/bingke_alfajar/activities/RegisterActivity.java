/*
 * Collects name, email, phone and password, requires all four, and sends them to the register
 * endpoint. The answer goes to the same AuthCallback as a login, so a successful registration
 * saves the session and opens the product list at once.
 */
package com.quaritra.bingke_alfajar.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaritra.bingke_alfajar.api.AuthCallback;
import com.quaritra.bingke_alfajar.api.RegisterRequest;
import com.quaritra.bingke_alfajar.api.RetrofitClient;
import com.quaritra.bingke_alfajar.databinding.ActivityRegisterBinding;

/**
 * Name, email, phone and password go to auth/register; the answer is handled as a login's is.
 */
public class RegisterActivity extends AppCompatActivity {

    private ActivityRegisterBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnRegister.setOnClickListener(v -> register());
        // Back to the login screen that opened this one.
        binding.tvLogin.setOnClickListener(v -> finish());
    }

    private void register() {
        String name = binding.etName.getText().toString().trim();
        String email = binding.etEmail.getText().toString().trim();
        String phone = binding.etPhone.getText().toString().trim();
        // Name, email and phone are trimmed before the empty check, so a field holding only spaces
        // is refused. The password is kept as typed, so only a truly empty one is refused.
        String password = binding.etPassword.getText().toString();
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Semua kolom harus diisi", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed email is handed to the callback so the saved session holds that address.
        RetrofitClient.getApiService().register(new RegisterRequest(name, email, phone, password))
                .enqueue(new AuthCallback(this, email));
    }
}
