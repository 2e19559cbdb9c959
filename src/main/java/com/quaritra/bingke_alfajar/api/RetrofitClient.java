/*
 * Builds and caches one Retrofit with a Gson converter and hands out ApiService instances from it.
 * getApiService is synchronized, so concurrent callers share one build.
 */
package com.quaritra.bingke_alfajar.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance for the app. The base URL is the system property "bingke.baseUrl"
 * (default: the development machine as the emulator sees it); it ends in "/api/v1/".
 */
public class RetrofitClient {

    private static final String DEFAULT_BASE_URL = "http://10.0.2.2:8080/api/v1/";
    private static Retrofit retrofit;

    /**
     * Read on every call, so changing the property takes effect from the next getApiService call
     * on.
     */
    public static String getBaseUrl() {
        return System.getProperty("bingke.baseUrl", DEFAULT_BASE_URL);
    }

    public static synchronized ApiService getApiService() {
        // Rebuilt only when the setting changes.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views: on the main thread, on a device and on a JVM host alike.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        // A new service proxy is created on every call; all of them share the cached Retrofit and
        // its settings.
        return retrofit.create(ApiService.class);
    }
}
