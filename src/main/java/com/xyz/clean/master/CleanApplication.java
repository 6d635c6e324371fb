/*
 * At process start, turns analytics on and loads the saved remote config before any screen runs,
 * so later reads see it.
 */
package com.xyz.clean.master;

import android.app.Application;

import com.bralevo.analytics.module.AnalyticsManager;
import com.xyz.clean.master.config.remote.RemoteConfig;

public class CleanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsManager.initialize(this);
        RemoteConfig.load(this);
    }
}
