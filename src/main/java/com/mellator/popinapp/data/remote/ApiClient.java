package com.mellator.popinapp.data.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for ApiEndPoint. The server's base URL is the setting
 * "popin.baseUrl" (a system property), by default the server on this machine's loopback.
 */
public class ApiClient {

    public static final String BASE_URL_SETTING = "popin.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";
    private static Retrofit retrofit;

    /**
     * One client, and so one connection pool, serves every call while the setting stays the same.
     */
    public static Retrofit getClient() {
        String baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
