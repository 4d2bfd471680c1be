package com.torbetra.android.events;

public class TokenChangedEvent implements OttoEventInterface {

    public String token;
    public TokenChangedEvent(String token){
        this.token=token;
    }

}
