package com.torbetra.android.events.function;

import com.torbetra.android.events.BaseEvent;

public class RefreshOrderListEvent extends BaseEvent<Integer> {
	public RefreshOrderListEvent() {
		super();
	}

	public RefreshOrderListEvent(int position) {
		super(position);
	}
}
