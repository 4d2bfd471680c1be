package com.torbetra.android.service.httpbody;

import com.google.gson.annotations.SerializedName;

/**
 * Error (or plain status) body of an API reply.
 */
public class ErrorResponse {
    @SerializedName("errormsg")
    public String errormsg;

    @SerializedName("message")
    public String message;

    @SerializedName("success")
    public boolean requestResult;

    // Not "token": Token, a subclass, maps that key itself.
    @SerializedName("auth_token")
    public String token;

    public ErrorResponse() {
    }
}
