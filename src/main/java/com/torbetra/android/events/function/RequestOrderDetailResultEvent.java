package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderListClass;

public class RequestOrderDetailResultEvent extends BaseEvent<OrderListClass> {
	public RequestOrderDetailResultEvent() { 
		super();
	}

	public RequestOrderDetailResultEvent(OrderListClass result) { 
		super(result);
	}
}
