/*
 * Wraps a category, action and label into one analytics event and passes it to the analytics
 * manager.
 */
package com.xyz.clean.master.utils;

import com.bralevo.analytics.module.AnalyticsEvent;
import com.bralevo.analytics.module.AnalyticsManager;

public class EventTracker {

    public static void logEvent(String category, String action, String label) {
        AnalyticsManager.sendEvent(new AnalyticsEvent(category, action, label));
    }
}
