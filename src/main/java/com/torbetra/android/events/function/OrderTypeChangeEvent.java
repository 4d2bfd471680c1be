package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class OrderTypeChangeEvent extends BaseEvent<Integer>{
	public OrderTypeChangeEvent(int type) {
		super(type);
	}
}
