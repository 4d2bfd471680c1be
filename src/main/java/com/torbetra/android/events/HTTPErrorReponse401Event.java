package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class HTTPErrorReponse401Event implements OttoEventInterface {
    public ErrorResponse errorResponse;
    public HTTPErrorReponse401Event(ErrorResponse errorResponse) {
        this.errorResponse=errorResponse;
    }
}
