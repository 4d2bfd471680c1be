package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class RequestReceivePackageEvent extends BaseEvent<ErrorResponse> {
	public RequestReceivePackageEvent() { 
		super();
	}

	public RequestReceivePackageEvent(ErrorResponse result) { 
		super(result);
	}
}
