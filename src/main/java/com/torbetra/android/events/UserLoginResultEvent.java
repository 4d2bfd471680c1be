package com.torbetra.android.events;

import com.torbetra.android.models.LoginUser;

public class UserLoginResultEvent extends BaseEvent<LoginUser> {
    public UserLoginResultEvent(){
        super();
    }

    public UserLoginResultEvent(LoginUser result){
        super(result);
    }
}
