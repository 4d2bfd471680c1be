/*
 * Each subclass instance registers itself with App as a manager and as an event subscriber when it
 * is constructed.
 */
package com.torbetra.android.data;

import com.torbetra.android.App;

public abstract class DataManager {
    public DataManager() {
        App.getInstance().registerManager(this);
        App.getInstance().registerSubscriber(this);
    }
}
