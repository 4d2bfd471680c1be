package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class AddBankAccountEvent  extends BaseEvent<String> {
	public AddBankAccountEvent() { 
		super();
	}

	public AddBankAccountEvent(String result) { 
		super(result);
	}
}
