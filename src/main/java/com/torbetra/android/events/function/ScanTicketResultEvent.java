package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;

public class ScanTicketResultEvent extends BaseEvent<ErrorResponse> {
	public ScanTicketResultEvent() { 
		super();
	}

	public ScanTicketResultEvent(ErrorResponse result) { 
		super(result);
	}
}
