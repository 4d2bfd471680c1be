package com.torbetra.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.torbetra.android.data.Constants;
import com.torbetra.android.data.DataManager;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.data.screen.ScreenManager;
import com.torbetra.android.events.AppLoadedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the event bus. Subscribers are called on the main thread: posts made on other threads are
 * handed to the main looper.
 */
public class App extends Application {
    private static App instance;
    // Managers are singletons that outlive an App instance (as in tests), so each new App
    // registers them again on its own bus.
    private static final List<DataManager> managers = new ArrayList<>();
    private static boolean imageLoadersReady;

    private final Bus bus = new Bus(ThreadEnforcer.ANY);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public App() {
        // Set before any manager class loads, since their constructors call getInstance().
        instance = this;
        synchronized (managers) {
            for (DataManager manager : managers) {
                registerSubscriber(manager);
            }
        }
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScreenManager.getInstance().init(this);
        if (!imageLoadersReady) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            Picasso.setSingletonInstance(new Picasso.Builder(this)
                    .memoryCache(new LruCache((int) Constants.PicassoCacheSize)).build());
            imageLoadersReady = true;
        }
        // UserManager subscribes to AppLoadedEvent when created, so create it before posting.
        UserManager.getInstance();
        postEvent(new AppLoadedEvent());
    }

    public void postEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }

    public void registerSubscriber(Object subscriber) {
        try {
            bus.register(subscriber);
        } catch (IllegalArgumentException e) {
            // already registered
        }
    }

    public void unregisterSubscriber(Object subscriber) {
        try {
            bus.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public void registerManager(DataManager manager) {
        synchronized (managers) {
            if (!managers.contains(manager)) {
                managers.add(manager);
            }
        }
    }
}
