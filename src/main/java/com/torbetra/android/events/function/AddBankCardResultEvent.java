package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class AddBankCardResultEvent  extends BaseEvent<ErrorResponse> {
	public AddBankCardResultEvent() { 
		super();
	}

	public AddBankCardResultEvent(ErrorResponse result) { 
		super(result);
	}
}
