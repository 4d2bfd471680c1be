/*
 * Event whose payload is the new message count as a boxed Integer, so a null count can be carried.
 */
package com.torbetra.android.events.message;

import com.torbetra.android.events.BaseEvent;

/**
 * 新消息数量发生变化
 */
public class NewMessageCountChangedEvent extends BaseEvent<Integer> {
    public NewMessageCountChangedEvent() {
        super();
        
    }

    /**
     * No check is made here on null or negative counts.
     */
    public NewMessageCountChangedEvent(Integer result) {
        super(result);
        
    }

}
