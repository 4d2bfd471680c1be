/*
 * Event for the withdrawal notice list request, whose payload type is ErrorResponse and not a list
 * of notices.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求提现通知列表
 */
public class RequestWithdrawNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestWithdrawNoticeListResultEvent() {
        super();
        
    }

    /**
     * The response is handed to BaseEvent unchanged; null is not rejected here.
     */
    public RequestWithdrawNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
