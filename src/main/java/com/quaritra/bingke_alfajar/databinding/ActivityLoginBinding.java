/*
 * Inflates the login layout and finds its email and password fields, its button and its register
 * link by id, once, keeping them as final fields. Callers call inflate first and then pass getRoot
 * to setContentView.
 */
package com.quaritra.bingke_alfajar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaritra.bingke_alfajar.R;

/** View binding of layout/activity_login, written as the generated one would be. */
public final class ActivityLoginBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final EditText etEmail;
    @NonNull public final EditText etPassword;
    @NonNull public final Button btnLogin;
    @NonNull public final TextView tvRegister;

    private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText etEmail,
                                 @NonNull EditText etPassword, @NonNull Button btnLogin,
                                 @NonNull TextView tvRegister) {
        this.rootView = rootView;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.btnLogin = btnLogin;
        this.tvRegister = tvRegister;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, because the activity attaches the root itself through
        // setContentView.
        View root = inflater.inflate(R.layout.activity_login, null, false);
        // The cast holds only while the layout's root is a LinearLayout; any other root makes
        // inflate throw ClassCastException.
        return new ActivityLoginBinding((LinearLayout) root, root.findViewById(R.id.etEmail),
                root.findViewById(R.id.etPassword), root.findViewById(R.id.btnLogin),
                root.findViewById(R.id.tvRegister));
    }
}
