package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class AddPaySuccessEvent  extends BaseEvent<Boolean> {
	public AddPaySuccessEvent() { 
		super();
	}

	public AddPaySuccessEvent(boolean result) { 
		super(result);
	}
}
