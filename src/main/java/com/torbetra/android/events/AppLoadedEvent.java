package com.torbetra.android.events;

public class AppLoadedEvent implements OttoEventInterface {
}
