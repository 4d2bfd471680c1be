package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class OrderBookTimeChangedEvent extends BaseEvent<String> {

	public OrderBookTimeChangedEvent(String bookTime) {
		super(bookTime);
	}
}
