package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class AddAlipayResultEvent  extends BaseEvent<ErrorResponse> {
	public AddAlipayResultEvent() { 
		super();
	}

	public AddAlipayResultEvent(ErrorResponse result) { 
		super(result);
	}
}
