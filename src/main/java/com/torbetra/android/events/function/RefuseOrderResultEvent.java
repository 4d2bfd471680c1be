package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class RefuseOrderResultEvent extends BaseEvent<ErrorResponse> {
	public RefuseOrderResultEvent() { 
		super();
	}

	public RefuseOrderResultEvent(ErrorResponse result) { 
		super(result);
	}
}
