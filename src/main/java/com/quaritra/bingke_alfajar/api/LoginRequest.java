/*
 * Login body; Gson sends each field name as its JSON key.
 */
package com.quaritra.bingke_alfajar.api;

public class LoginRequest {
    public String email;
    public String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
