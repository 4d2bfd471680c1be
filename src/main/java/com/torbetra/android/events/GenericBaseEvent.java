package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class GenericBaseEvent extends BaseEvent{

    public GenericBaseEvent(ErrorResponse er) {
        super();
        this.setEr(er);
    }
}
