package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class UserResetCipherResultEvent extends BaseEvent<ErrorResponse> {

    public UserResetCipherResultEvent(){
        super();
    }

    public UserResetCipherResultEvent(ErrorResponse result){
        super(result);
    }
}
