/*
 * Result event with an ErrorResponse reply as its result; FindPwdActivity subscribes to it after
 * asking for a forgotten-password code.
 */
package com.torbetra.android.events;

import com.torbetra.android.service.httpbody.ErrorResponse;

public class SendForgetMobileCodeResultEvent extends BaseEvent<ErrorResponse> {
	public  SendForgetMobileCodeResultEvent (){
		super();
	}
	public SendForgetMobileCodeResultEvent (ErrorResponse result){
		super(result);
	}
}
