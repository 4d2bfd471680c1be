package com.torbetra.android.service.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.torbetra.android.authenticators.TokenAuthenticator;
import com.torbetra.android.service.interceptors.CommonHeadersInterceptor;
import com.torbetra.android.service.interceptors.LoggingInterceptor;
import com.torbetra.android.service.interceptors.TokenHeaderInterceptor;

import java.util.Date;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ServiceGenerator {

    /**
     * Must end with "/" so the relative service paths resolve under it. The system property
     * api.base.url, when set, replaces it.
     */
    public static final String API_BASE_URL = System.getProperty("api.base.url", "https://www.shop-api.example/");//正式url

    /**
     * Shared by response parsing and formatResponse; Date fields go through GsonUTCdateAdapter.
     */
    private static Gson gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(Date.class, new GsonUTCdateAdapter()).create();
    private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl(API_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson));

    /**
     * No need to instantiate this class.
     */
    private ServiceGenerator() {
    }

    /**
     * Create an instance of a Restful service, default need auth(add {@link TokenHeaderInterceptor}).
     */
    public static <S> S createService(Class<S> serviceClass) {

        // Auth is on by default.
        return createService(serviceClass, true);
    }

    /**
     *
     * Create an instance of a Restful service
     */
    public static <S> S createService(Class<S> serviceClass, Boolean needAuth) {

        // needAuth is unboxed, so null throws a NullPointerException.
        return configure(needAuth).create(serviceClass);
    }


    private static Retrofit configure(Boolean needAuth) {
        // Each call builds a new Retrofit from the shared builder; the interceptors below are
        // added to that Retrofit's client.
        Retrofit retrofit = builder.build();
        OkHttpClient okHttpClient = retrofit.client();
        // A 401 posts HTTPErrorResponse401Event with the error body.
        okHttpClient.setAuthenticator(new TokenAuthenticator());

        // network interceptors, so that response headers can be read
        okHttpClient.networkInterceptors().add(new LoggingInterceptor());
        // OkHttp runs network interceptors in the order added, so the logging interceptor sees the
        // request before this one and the token one change it.
        okHttpClient.networkInterceptors().add(new CommonHeadersInterceptor());

        if(needAuth) {
            // Only services created with auth get this interceptor, which extractEr's log names as
            // one that may consume error bodies.
            okHttpClient.networkInterceptors().add(new TokenHeaderInterceptor());
        }

        return retrofit;
    }

    public static String formatResponse(Object data) {
        return gson.toJson(data);
    }
}
