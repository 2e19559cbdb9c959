package com.quaritra.bingke_alfajar.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Each method returns a Call that sends nothing until executed or enqueued.
 */
public interface ApiService {

    // Autentikasi
    @POST("auth/login")
    Call<AuthResponse> login(@Body LoginRequest request);

    @POST("auth/register")
    Call<AuthResponse> register(@Body RegisterRequest request);


    // Produk
    @GET("products")
    Call<ProductListResponse> getProducts();
}
