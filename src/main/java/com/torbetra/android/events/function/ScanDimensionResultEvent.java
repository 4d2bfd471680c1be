package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderListClass;

public class ScanDimensionResultEvent extends BaseEvent<OrderListClass> {
	public ScanDimensionResultEvent() { 
		super();
	}

	public ScanDimensionResultEvent(OrderListClass result) { 
		super(result);
	}
}
