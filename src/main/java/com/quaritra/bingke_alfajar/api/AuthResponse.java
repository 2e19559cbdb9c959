/*
 * Reply body type shared by the login and register calls declared in ApiService.
 */
package com.quaritra.bingke_alfajar.api;

import com.quaritra.bingke_alfajar.data.model.UserInfo;

public class AuthResponse {
    public boolean success;
    public String message;
    public String token;
    public UserInfo user;
}
