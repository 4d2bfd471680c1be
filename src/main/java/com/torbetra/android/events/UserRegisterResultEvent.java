package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class UserRegisterResultEvent extends BaseEvent<ErrorResponse> {

    public UserRegisterResultEvent(){
        super();
    }

    public UserRegisterResultEvent(ErrorResponse result){
        super(result);
    }
}
