package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class RequestBalanceResultEvent extends BaseEvent<String> {
	public RequestBalanceResultEvent() { 
		super();
	}

	public RequestBalanceResultEvent(String result) { 
		super(result);
	}
}
