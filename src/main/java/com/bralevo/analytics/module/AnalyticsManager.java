/*
 * Stores the application context and starts ThreadHelper, then sends each event through
 * EventDispatcher with that stored context, so initialize must run before sendEvent.
 */
package com.bralevo.analytics.module;

import android.content.Context;

import com.bralevo.analytics.module.internal.dispatch.EventDispatcher;
import com.zendanex.base.utils.ThreadHelper;

public class AnalyticsManager {
    private static Context appContext;

    public static void initialize(Context app) {
        appContext = app.getApplicationContext();
        ThreadHelper.init();
    }

    public static void sendEvent(AnalyticsEvent event) {
        EventDispatcher.dispatch(appContext, event);
    }
}
