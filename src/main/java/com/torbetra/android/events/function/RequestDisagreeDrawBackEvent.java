package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class RequestDisagreeDrawBackEvent  extends BaseEvent<ErrorResponse> {
	public RequestDisagreeDrawBackEvent() { 
		super();
	}

	public RequestDisagreeDrawBackEvent(ErrorResponse result) { 
		super(result);
	}
}
