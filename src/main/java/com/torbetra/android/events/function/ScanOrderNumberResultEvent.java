package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderListClass;

public class ScanOrderNumberResultEvent  extends BaseEvent<OrderListClass> {
	public ScanOrderNumberResultEvent() { 
		super();
	}

	public ScanOrderNumberResultEvent(OrderListClass result) { 
		super(result);
	}
}
