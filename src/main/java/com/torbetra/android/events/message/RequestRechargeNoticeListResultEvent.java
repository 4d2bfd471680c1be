/*
 * Event for the recharge notice list request, whose payload type is ErrorResponse and not a list
 * of notices.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

/**
 * 请求充值通知列表
 */
public class RequestRechargeNoticeListResultEvent extends BaseEvent<ErrorResponse> {
    public RequestRechargeNoticeListResultEvent() {
        super();
        
    }

    /**
     * The response is handed to BaseEvent unchanged; null is not rejected here.
     */
    public RequestRechargeNoticeListResultEvent(ErrorResponse result) {
        super(result);
        
    }

}
