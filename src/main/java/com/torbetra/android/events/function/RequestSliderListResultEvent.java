package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.function.SliderClass;

import java.util.List;

public class RequestSliderListResultEvent extends BaseEvent<List<SliderClass>> {
	public RequestSliderListResultEvent() { 
		super();
	}

	public RequestSliderListResultEvent(List<SliderClass> result) { 
		super(result);
	}
}
