package com.torbetra.android.data.screen;

import android.content.Context;

/**
 * Gives the screen size to code that has no Context at hand. App.onCreate calls init first.
 */
public class ScreenManager {
    private static final ScreenManager instance = new ScreenManager();

    private volatile Context context;

    private ScreenManager() {}

    public static ScreenManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Current screen width in px. Read on every call, so it follows rotation; safe off the UI thread.
     */
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
