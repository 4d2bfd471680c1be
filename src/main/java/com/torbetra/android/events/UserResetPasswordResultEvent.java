package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class UserResetPasswordResultEvent extends BaseEvent<ErrorResponse> {

    public UserResetPasswordResultEvent(){
        super();
    }

    public UserResetPasswordResultEvent(ErrorResponse result){
        super(result);
    }
}
