/*
 * OkHttp interceptor that passes the request on unchanged and, once the reply arrives, writes one
 * debug line under the MainActivity.LOGGER tag.
 */
package com.torbetra.android.service.interceptors;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torbetra.android.BuildConfig;
import com.torbetra.android.ui.MainActivity;

import java.io.IOException;

/**
 * Logs method, URL and status of each request when BuildConfig.LOG_DEBUG is on.
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logging comes after proceed, so a request that fails with an IOException is never
        // logged.
        Response response = chain.proceed(request);
        if (BuildConfig.LOG_DEBUG) {
            Log.d(MainActivity.LOGGER, request.method() + " " + request.urlString() + " -> " + response.code());
        }
        return response;
    }
}
