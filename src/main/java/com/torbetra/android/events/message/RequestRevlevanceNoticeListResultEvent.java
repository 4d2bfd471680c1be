package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求相关消息列表
 */
public class RequestRevlevanceNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestRevlevanceNoticeListResultEvent() {
        super();
        
    }

    /**
     * Carries only an ErrorResponse, not the related notice list itself.
     */
    public RequestRevlevanceNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
