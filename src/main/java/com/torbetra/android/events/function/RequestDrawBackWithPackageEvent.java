package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class RequestDrawBackWithPackageEvent  extends BaseEvent<ErrorResponse> {
	public RequestDrawBackWithPackageEvent() { 
		super();
	}

	public RequestDrawBackWithPackageEvent(ErrorResponse result) { 
		super(result);
	}
}
