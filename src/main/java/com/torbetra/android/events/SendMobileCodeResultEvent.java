package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class SendMobileCodeResultEvent extends BaseEvent<ErrorResponse> {
	public SendMobileCodeResultEvent(){
		super();
	}
	public SendMobileCodeResultEvent(ErrorResponse result){
		super(result);
	}
}
