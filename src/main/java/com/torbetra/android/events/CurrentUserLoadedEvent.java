package com.torbetra.android.events;

import com.torbetra.android.models.bizz.User;

public class CurrentUserLoadedEvent implements OttoEventInterface {
    public User user;
    public CurrentUserLoadedEvent(User user){
        this.user=user;
    }
}
