/*
 * Lazily starts a single HandlerThread named "work" and hands out its Handler. init copies that
 * handler into a second field that getHandler returns, while getMainHandler wraps the main looper.
 * Work posted to the work handler runs in order on that one thread, and tests drain it by idling
 * its looper.
 */
package com.zendanex.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background HandlerThread for the app's work, started on first use, and the main thread's
 * handler.
 */
public class ThreadHelper {
    /**
     * Stays null until init runs, so getHandler before init returns null.
     */
    private static Handler sharedHandler;
    private static Handler workHandler;

    /**
     * Calling init more than once is harmless, because getWorkHandler returns the same handler
     * every time.
     */
    public static synchronized void init() {
        sharedHandler = getWorkHandler();
    }

    /**
     * The shared work handler once init ran, else null.
     */
    public static synchronized Handler getHandler() {
        return sharedHandler;
    }

    /**
     * The class lock makes concurrent first calls start one thread, not two. The thread is never
     * quit, so it lives as long as the process.
     */
    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread workThread = new HandlerThread("work");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    /**
     * Each call builds a new Handler on the main looper. The instances differ, but they all post
     * to the same main thread queue.
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
