/*
 * Turns a login or register answer into either a saved session and a new task on MainActivity, or
 * a short toast. The body is taken from a successful response or, failing that, parsed from the
 * error body. Only a body with success true, a token and a user counts as signed in.
 * RetrofitClient delivers callbacks on the main thread, so toasts and startActivity are called
 * here directly.
 */
package com.quaritra.bingke_alfajar.api;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.bingke_alfajar.activities.MainActivity;
import com.quaritra.bingke_alfajar.utils.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login and register both end here: a successful answer saves the session with the typed email
 * and opens MainActivity; otherwise the server's message is shown.
 */
public class AuthCallback implements Callback<AuthResponse> {

    private final Activity activity;
    private final String email;

    public AuthCallback(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
        AuthResponse body = response.body();
        // 4xx answers carry the same shape in the error body.
        if (body == null && response.errorBody() != null) {
            try {
                // If parsing fails, body stays null and the toast below falls back to the HTTP
                // status.
                body = new Gson().fromJson(response.errorBody().string(), AuthResponse.class);
            } catch (Exception ignored) {
            }
        }
        if (body != null && body.success && body.token != null && body.user != null) {
            new PrefManager(activity).saveSession(body.token, body.user, email);
            // A new task, so Back from the product list does not return to the login forms.
            activity.startActivity(new Intent(activity, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            activity.finish();
        } else {
            // Prefers the server's message; an answer with no readable message and status 401
            // shows Gagal: 401.
            String message = body != null && body.message != null ? body.message : "Gagal: " + response.code();
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<AuthResponse> call, Throwable t) {
        // Runs when no HTTP answer was usable, such as no connection, a timeout or a body that
        // could not be converted; the exception's message is shown.
        Toast.makeText(activity, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
