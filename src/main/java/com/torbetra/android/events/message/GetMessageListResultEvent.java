/*
 * Event whose BaseEvent payload is a MessageCenterListClass holding the message list result; it
 * adds no fields or logic of its own.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.message.MessageCenterListClass;

/**
 * 获取信息列表的结果
 */
public class GetMessageListResultEvent extends BaseEvent<MessageCenterListClass> {
    public GetMessageListResultEvent() {
        super();
        
    }

    /**
     * Hands the result straight to the BaseEvent constructor without checking it.
     */
    public GetMessageListResultEvent(MessageCenterListClass result) {
        super(result);
        
    }

}
