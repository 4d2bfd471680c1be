package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class AcceptOrderResultEvent  extends BaseEvent<ErrorResponse> {
	public AcceptOrderResultEvent() { 
		super();
	}

	public AcceptOrderResultEvent(ErrorResponse result) { 
		super(result);
	}
}
