package com.torbetra.android.events;

public class UserSelfSelectEvent implements OttoEventInterface {
}
