package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class UserUpdateCipherResultEvent extends BaseEvent<ErrorResponse> {

    public UserUpdateCipherResultEvent(){
        super();
    }

    public UserUpdateCipherResultEvent(ErrorResponse result){
        super(result);
    }
}
