package com.cyvitra.call.video.simulator;

import android.app.Application;

/**
 * Creates the app-open ad manager once per process and keeps the instance for code without a
 * context.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, and AppUtils.isAppOpenAdEnabled reads it.
     */
    private static MyApplication instance;
    private AppOpenManager appOpenManager;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the manager is made, so the manager's constructor already sees an
        // instance.
        instance = this;
        appOpenManager = new AppOpenManager(this);
    }
}
