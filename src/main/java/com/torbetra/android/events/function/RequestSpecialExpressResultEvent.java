package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class RequestSpecialExpressResultEvent  extends BaseEvent<ErrorResponse> {
	public RequestSpecialExpressResultEvent() { 
		super();
	}

	public RequestSpecialExpressResultEvent(ErrorResponse result) { 
		super(result);
	}
}
