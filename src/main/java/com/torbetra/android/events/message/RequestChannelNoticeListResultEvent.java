/*
 * Event for the channel notice list request, whose payload type is ErrorResponse and not a list of
 * notices.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求渠道通知列表
 */
public class RequestChannelNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestChannelNoticeListResultEvent() {
        super();
        
    }

    /**
     * Forwards the response to BaseEvent without inspecting it.
     */
    public RequestChannelNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
