/*
 * Event for the system notice list request, whose payload type is ErrorResponse and not a list of
 * notices.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求系统消息列表
 */
public class RequestSystemNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestSystemNoticeListResultEvent() {
        super();
        
    }

    /**
     * Forwards the response to BaseEvent without inspecting it.
     */
    public RequestSystemNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
