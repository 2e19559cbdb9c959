/*
 * Retrofit interface declaring the backend calls: login and register, the product list and a
 * single product, and two order endpoints. Each method returns a Call that callers run with
 * enqueue or execute, and paths are relative to the base URL of the Retrofit instance that creates
 * the implementation.
 */
package com.quaritra.bingke_alfajar.api;

import com.quaritra.bingke_alfajar.data.model.CheckoutResponse;
import com.quaritra.bingke_alfajar.data.model.ProductDetailResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    // Autentikasi
    @POST("auth/login")
    Call<AuthResponse> login(@Body LoginRequest request);

    @POST("auth/register")
    Call<AuthResponse> register(@Body RegisterRequest request);


    // Produk
    @GET("products")
    Call<ProductListResponse> getProducts();

    /**
     * The id is inserted into the path, e.g. 5 gives products/5.
     */
    @GET("products/{id}")
    Call<ProductDetailResponse> getProductById(@Path("id") int id);


    // Pesanan (token: "Bearer ..." or null when logged out)
    @POST("orders/checkout")
    Call<CheckoutResponse> checkout(@Header("Authorization") String token, @Body Map<String, Object> body);

    @POST("orders/snap")
    Call<CheckoutResponse> createSnapTransaction(@Header("Authorization") String token, @Body Map<String, Object> body);
}
