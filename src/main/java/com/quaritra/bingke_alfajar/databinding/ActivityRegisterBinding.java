/*
 * Inflates the register layout and finds its four text fields, its register button and its login
 * link by id, once, keeping them as final fields. Callers call inflate first and then pass getRoot
 * to setContentView, after which the fields can be read and listeners set.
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

/** View binding of layout/activity_register, written as the generated one would be. */
public final class ActivityRegisterBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final EditText etName;
    @NonNull public final EditText etEmail;
    @NonNull public final EditText etPhone;
    @NonNull public final EditText etPassword;
    @NonNull public final Button btnRegister;
    @NonNull public final TextView tvLogin;

    private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull EditText etName,
                                    @NonNull EditText etEmail, @NonNull EditText etPhone,
                                    @NonNull EditText etPassword, @NonNull Button btnRegister,
                                    @NonNull TextView tvLogin) {
        this.rootView = rootView;
        this.etName = etName;
        this.etEmail = etEmail;
        this.etPhone = etPhone;
        this.etPassword = etPassword;
        this.btnRegister = btnRegister;
        this.tvLogin = tvLogin;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, because the activity attaches the root itself through
        // setContentView.
        View root = inflater.inflate(R.layout.activity_register, null, false);
        // Arguments follow the constructor's order: name, email, phone, password, button, link.
        // The cast requires a LinearLayout root, or inflate throws ClassCastException.
        return new ActivityRegisterBinding((LinearLayout) root, root.findViewById(R.id.etName),
                root.findViewById(R.id.etEmail), root.findViewById(R.id.etPhone),
                root.findViewById(R.id.etPassword), root.findViewById(R.id.btnRegister),
                root.findViewById(R.id.tvLogin));
    }
}
