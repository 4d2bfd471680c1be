package com.torbetra.android.events;

 /**
 * Marker interface for events
*/
public interface OttoEventInterface {

}
