/*
 * Tracks installed packages through one private preferences file. refresh saves every installed
 * package name with the time it was taken, and shouldRefresh reports when that snapshot is more
 * than a day old. resetState drops the snapshot and its time. handlePackage records the newest
 * added package and its time as a TimedPackage string.
 */
package com.obrivio.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.obrivio.impl.model.TimedPackage;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps, in its own preferences, the installed packages it knows, when it last took them, and the
 * last package added.
 */
public class PackageTracker {
    /**
     * The last removal, as TimedPackage.toString(), so that an add of the same package right after
     * it can be told apart.
     */
    public static String lastEvent;

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, with the last factor making the
     * product a long.
     */
    private static final long REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("obrivio_packages", Context.MODE_PRIVATE);
    }

    public static boolean shouldRefresh(Context context) {
        // With no saved time the default 0 makes the difference the whole current epoch time, so a
        // first call reports a refresh as due.
        long refreshTime = getPreferences(context).getLong("refresh_time", 0L);
        return System.currentTimeMillis() - refreshTime > REFRESH_INTERVAL;
    }

    public static void resetState(Context context) {
        // Clearing refresh_time as well makes the next shouldRefresh return true; last_added is
        // left as it is.
        getPreferences(context).edit().remove("packages").remove("refresh_time").apply();
    }

    public static void refresh(Context context) {
        Set<String> packages = new HashSet<>();
        // Flags 0 asks for basic package info only; the set keeps each name once.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        getPreferences(context).edit().putStringSet("packages", packages)
                .putLong("refresh_time", System.currentTimeMillis()).apply();
    }

    public void handlePackage(Context context, String packageName) {
        // Only the latest add survives: each call overwrites last_added.
        getPreferences(context).edit().putString("last_added",
                new TimedPackage(System.currentTimeMillis(), packageName).toString()).apply();
    }
}
