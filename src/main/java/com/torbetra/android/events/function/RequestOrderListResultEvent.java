package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderListClass;

import java.util.List;

public class RequestOrderListResultEvent extends BaseEvent<List<OrderListClass>> {
	public RequestOrderListResultEvent() { 
		super();
	}

	public RequestOrderListResultEvent(List<OrderListClass> result) { 
		super(result);
	}
}
