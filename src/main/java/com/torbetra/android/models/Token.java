package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * ErrorResponse subtype that adds a token string under key token.
 */
public class Token extends ErrorResponse {
    @SerializedName("token")
    public String token;



    /**
     * Runs ErrorResponse's no-arg constructor first, then stores the given token, which may be
     * null.
     */
    public Token(String token) {
        super();
        this.token = token;
    }

}
