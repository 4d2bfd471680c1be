/*
 * Otto bus event holding one ErrorResponse in a public field that subscribers read directly; null
 * is not rejected.
 */
package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class HTTPErrorResponse401Event implements OttoEventInterface {
    public ErrorResponse errorResponse;
    public HTTPErrorResponse401Event(ErrorResponse errorResponse) {
        this.errorResponse=errorResponse;
    }
}
