/*
 * Event whose payload is a list of BillInfoClass records for the bill notice request; it only
 * forwards to BaseEvent.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.message.BillInfoClass;

import java.util.List;

/**
 * 请求待对账单数量信息
 */
public class RequestBillNoticeListResultEvent extends BaseEvent<List<BillInfoClass>> {
    public RequestBillNoticeListResultEvent() {
        super();
        
    }

    /**
     * The list is passed to BaseEvent with no copying or validation in this class.
     */
    public RequestBillNoticeListResultEvent(List<BillInfoClass> result) {
        super(result);
        
    }

}
