package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class UserUpdatePasswordResultEvent extends BaseEvent<ErrorResponse> {

    public UserUpdatePasswordResultEvent(){
        super();
    }

    public UserUpdatePasswordResultEvent(ErrorResponse result){
        super(result);
    }
}
