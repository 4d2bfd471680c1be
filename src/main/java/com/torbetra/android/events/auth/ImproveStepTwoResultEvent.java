package com.torbetra.android.events.auth;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class ImproveStepTwoResultEvent extends BaseEvent<ErrorResponse> {
	public ImproveStepTwoResultEvent() { 
		super();
	}

	public ImproveStepTwoResultEvent(ErrorResponse result) { 
		super(result);
	}
}
