/*
 * Event for the registration notice list request, whose payload type is ErrorResponse and not a
 * list of notices.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求注册通知列表
 */
public class RequestRegisterNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestRegisterNoticeListResultEvent() {
        super();
        
    }

    /**
     * The response is handed to BaseEvent unchanged; null is not rejected here.
     */
    public RequestRegisterNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
