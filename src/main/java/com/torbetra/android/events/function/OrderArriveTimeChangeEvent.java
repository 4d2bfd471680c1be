package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class OrderArriveTimeChangeEvent extends BaseEvent<String>{
	public OrderArriveTimeChangeEvent(String arriveTime) {
		super(arriveTime);
	}
}
