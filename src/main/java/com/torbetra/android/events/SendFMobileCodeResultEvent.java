package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class SendFMobileCodeResultEvent extends BaseEvent<ErrorResponse> {
	public  SendFMobileCodeResultEvent (){
		super();
	}
	public SendFMobileCodeResultEvent (ErrorResponse result){
		super(result);
	}
}
