/*
 * Event whose BaseEvent payload is a list of BaseNoticeItem entries for the system message list;
 * it defines no fields or logic.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.bizz.BaseNoticeItem;

import java.util.List;

/**
 * 获取系统消息列表的结果
 */
public class GetSystemMessageListResultEvent extends BaseEvent<List<BaseNoticeItem>> {
    public GetSystemMessageListResultEvent() {
        super();
        
    }

    /**
     * Forwards the list reference to BaseEvent without checking it for null or emptiness.
     */
    public GetSystemMessageListResultEvent(List<BaseNoticeItem> result) {
        super(result);
        
    }

}
