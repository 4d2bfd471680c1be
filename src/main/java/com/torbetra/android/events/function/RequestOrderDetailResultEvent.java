package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderInfoClass;

public class RequestOrderDetailResultEvent extends BaseEvent<OrderInfoClass> {
	public RequestOrderDetailResultEvent() { 
		super();
	}

	public RequestOrderDetailResultEvent(OrderInfoClass result) { 
		super(result);
	}
}
