/*
 * Handles an HTTP 401 from OkHttp in three steps. It reads the error body and parses it with Gson
 * into an ErrorResponse, using a fallback message when the body is not valid JSON, then posts it
 * as an event through App. It then compares the token held by UserManager with the Authorization
 * header that was sent: if a different, non-null token is now stored, the request is rebuilt with
 * it and retried; otherwise null makes OkHttp return the 401 to the caller.
 */
package com.torbetra.android.authenticators;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torbetra.android.App;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.events.HTTPErrorResponse401Event;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;

public class TokenAuthenticator implements Authenticator {
    @Override
    public Request authenticate(Proxy proxy, Response response) throws IOException {
        // Stops retrying by counting the response chain: a first 401 counts 1, and a fourth
        // consecutive failure counts 4 and returns null.
        if (responseCount(response) > 3) return null;
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
        String line;
        while ((line = reader.readLine()) != null)
            sb.append(line);
        String responseBody = sb.toString();
        Log.d(MainActivity.LOGGER, "authenticate response is: " + responseBody);

        Gson gson = new Gson();
        ErrorResponse errorResponse = null;
        try {
            errorResponse = gson.fromJson(responseBody, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            errorResponse = new ErrorResponse();
            errorResponse.errormsg = "请求失败！";
        }
        App.getInstance().postEvent(new HTTPErrorResponse401Event(errorResponse));
        String HEADER_AUTHORIZATION = "Authorization";
        String currentToken = UserManager.getInstance().getToken();
        Request request = response.request();
        String accessToken = request.header(HEADER_AUTHORIZATION);

        // Equal tokens mean the stored token is the one just rejected, so resending it would fail
        // again.
        if (currentToken != null && !currentToken.equals(accessToken)) {
            // 拿到新的token后，没有刷新token的情况下重试网络请求
            return request.newBuilder()
                    .header(HEADER_AUTHORIZATION, currentToken)
                    .build();
        }
        return null;
    }

    @Override
    public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
        // Proxy authentication challenges are never answered.
        return null;
    }

    /**
     * Counts this response plus every earlier one in its retry chain; a response with no prior
     * response gives 1.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null)
            result++;
        return result;
    }
}
