/*
 * OkHttp interceptor that sends each request on as a copy with an Accept header, replacing any
 * Accept value already set.
 */
package com.torbetra.android.service.interceptors;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Asks for JSON replies. Retrofit sets Content-Type itself.
 */
public class CommonHeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Accept", "application/json")
                .build());
    }
}
