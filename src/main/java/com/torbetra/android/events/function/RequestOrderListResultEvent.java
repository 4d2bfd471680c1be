package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderInfoClass;

import java.util.List;

public class RequestOrderListResultEvent extends BaseEvent<List<OrderInfoClass>> {
	public RequestOrderListResultEvent() { 
		super();
	}

	public RequestOrderListResultEvent(List<OrderInfoClass> result) { 
		super(result);
	}
}
