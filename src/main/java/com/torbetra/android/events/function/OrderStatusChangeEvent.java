package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class OrderStatusChangeEvent extends BaseEvent<String> {
	public OrderStatusChangeEvent(String status) {
		super(status);
	}
}
