package com.torbetra.android.events;

public class HomePageChangedEvent implements OttoEventInterface {
}
