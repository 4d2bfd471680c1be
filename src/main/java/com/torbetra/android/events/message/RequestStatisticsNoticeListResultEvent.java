/*
 * Event for the statistics notice list request, whose payload type is ErrorResponse and not a list
 * of notices.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求统计信息列表
 */
public class RequestStatisticsNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestStatisticsNoticeListResultEvent() {
        super();
        
    }

    /**
     * The response is handed to BaseEvent unchanged; null is not rejected here.
     */
    public RequestStatisticsNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
