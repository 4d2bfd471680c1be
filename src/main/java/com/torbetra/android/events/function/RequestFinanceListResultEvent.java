package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.FinanceListClass;

public class RequestFinanceListResultEvent extends BaseEvent<FinanceListClass> {
	public RequestFinanceListResultEvent() { 
		super();
	}

	public RequestFinanceListResultEvent(FinanceListClass result) { 
		super(result);
	}
}
