package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class SendUpdateMobileCodeResultEvent extends BaseEvent<ErrorResponse> {
	public SendUpdateMobileCodeResultEvent(){
		super();
	}
	public SendUpdateMobileCodeResultEvent(ErrorResponse result){
		super(result);
	}
}
