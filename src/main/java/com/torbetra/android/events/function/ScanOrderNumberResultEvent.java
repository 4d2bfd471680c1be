package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderInfoClass;

public class ScanOrderNumberResultEvent  extends BaseEvent<OrderInfoClass> {
	public ScanOrderNumberResultEvent() { 
		super();
	}

	public ScanOrderNumberResultEvent(OrderInfoClass result) { 
		super(result);
	}
}
