package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.OrderInfoClass;

public class ScanDimensionResultEvent extends BaseEvent<OrderInfoClass> {
	public ScanDimensionResultEvent() { 
		super();
	}

	public ScanDimensionResultEvent(OrderInfoClass result) { 
		super(result);
	}
}
