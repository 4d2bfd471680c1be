/*
 * Event for the related notice list request, whose payload type is ErrorResponse and not a list of
 * notices.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求相关消息列表
 */
public class RequestRelevanceNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestRelevanceNoticeListResultEvent() {
        super();
        
    }

    /**
     * The response is handed to BaseEvent unchanged; null is not rejected here.
     */
    public RequestRelevanceNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
