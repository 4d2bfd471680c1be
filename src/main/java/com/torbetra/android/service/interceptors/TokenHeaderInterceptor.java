/*
 * OkHttp interceptor that reads the token from UserManager on every request, so a login or logout
 * applies from the next call on.
 */
package com.torbetra.android.service.interceptors;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torbetra.android.data.account.UserManager;

import java.io.IOException;

/**
 * Sends the current token as the raw Authorization value (TokenAuthenticator compares it as is).
 */
public class TokenHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserManager.getInstance().getToken();
        // With a null or empty token the request goes out as it is; header() replaces any
        // Authorization value already present.
        if (token != null && !token.isEmpty()) {
            request = request.newBuilder().header("Authorization", token).build();
        }
        return chain.proceed(request);
    }
}
