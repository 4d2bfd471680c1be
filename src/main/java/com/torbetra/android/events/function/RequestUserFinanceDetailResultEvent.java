package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.UserFinanceDetailClass;

public class RequestUserFinanceDetailResultEvent extends BaseEvent<UserFinanceDetailClass> {
	public RequestUserFinanceDetailResultEvent() { 
		super();
	}

	public RequestUserFinanceDetailResultEvent(UserFinanceDetailClass result) { 
		super(result);
	}
}
