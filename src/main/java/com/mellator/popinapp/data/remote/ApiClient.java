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

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
