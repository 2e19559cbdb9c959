/*
 * Register body; Gson serializes each public field under its own name as the JSON key.
 */
package com.quaritra.bingke_alfajar.api;

public class RegisterRequest {
    public String name;
    public String email;
    public String phone;
    public String password;

    public RegisterRequest(String name, String email, String phone, String password) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.password = password;
    }
}
