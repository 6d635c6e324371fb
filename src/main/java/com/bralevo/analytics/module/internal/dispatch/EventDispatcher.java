/*
 * Writes analytics events to a private log file without blocking the caller. dispatch stamps the
 * time at once, then posts a task to the shared work handler. That task opens the file in append
 * mode and writes one tab-separated line.
 */
package com.bralevo.analytics.module.internal.dispatch;

import android.content.Context;
import android.util.Log;

import com.bralevo.analytics.module.AnalyticsEvent;
import com.zendanex.base.utils.ThreadHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends each event, on the work thread, as one line (time, category, action, label, tab
 * separated) to the app's event log, the file "analytics_events" in its files directory.
 */
public class EventDispatcher {

    public static void dispatch(final Context context, final AnalyticsEvent event) {
        // Before AnalyticsManager.initialize the context is null and the event is dropped.
        if (context == null) {
            return;
        }
        // The time is taken here, at dispatch, not when the work thread runs the task, so an event
        // that waits in the queue keeps the moment it happened.
        final long time = System.currentTimeMillis();
        ThreadHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                File log = new File(context.getFilesDir(), "analytics_events");
                try (Writer writer = new FileWriter(log, true)) {
                    writer.write(time + "\t" + event.getCategory() + "\t" + event.getAction()
                            + "\t" + event.getLabel() + "\n");
                } catch (IOException e) {
                    // A failed write loses only this event; nothing retries it and the caller is
                    // never told.
                    Log.w("EventDispatcher", "event not logged", e);
                }
            }
        });
    }
}
