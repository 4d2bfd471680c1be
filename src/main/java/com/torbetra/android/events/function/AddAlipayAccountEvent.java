package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class AddAlipayAccountEvent  extends BaseEvent<String> {
	public AddAlipayAccountEvent() { 
		super();
	}

	public AddAlipayAccountEvent(String result) { 
		super(result);
	}
}
