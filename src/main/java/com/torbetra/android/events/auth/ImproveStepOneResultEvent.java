package com.torbetra.android.events.auth;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.ImproveOneClass;

public class ImproveStepOneResultEvent extends BaseEvent<ImproveOneClass> {
	public ImproveStepOneResultEvent() { 
		super();
	}

	public ImproveStepOneResultEvent(ImproveOneClass result) { 
		super(result);
	}
}
