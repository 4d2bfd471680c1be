package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class RequestDrawBackOfEntryEvent extends BaseEvent<ErrorResponse> {
	public RequestDrawBackOfEntryEvent() { 
		super();
	}

	public RequestDrawBackOfEntryEvent(ErrorResponse result) { 
		super(result);
	}
}
