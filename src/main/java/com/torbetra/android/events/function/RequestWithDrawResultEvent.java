package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class RequestWithDrawResultEvent  extends BaseEvent<ErrorResponse> {
	public RequestWithDrawResultEvent() { 
		super();
	}

	public RequestWithDrawResultEvent(ErrorResponse result) { 
		super(result);
	}
}
