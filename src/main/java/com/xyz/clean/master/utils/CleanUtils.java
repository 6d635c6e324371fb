/*
 * Static helpers shared by the app's screens. They cover typed access to the default shared
 * preferences, package-manager queries that turn installed or running apps into AppItem lists,
 * battery temperature, storage totals and the country code. They also show the App Lock guide
 * dialog under the tag "app_lock_guide", which the tests look up. Every preference helper takes
 * its arguments as context, value or default, then key, so the key always comes last.
 */
package com.xyz.clean.master.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xyz.clean.master.applock.ui.AppLockGuideDialogFragment;
import com.xyz.clean.master.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CleanUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Argument order is context, default, key. Swapping the default and key of a String-typed call
     * would still compile, so call sites need care.
     */
    public static long getLong(Context context, long defValue, String key) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, long value, String key) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, int defValue, String key) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, boolean defValue, String key) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, boolean value, String key) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, Set<String> defValue, String key) {
        return getPreferences(context).getStringSet(key, defValue);
    }

    /**
     * The set is stored as given. Callers in the tests pass both immutable singletons and
     * HashSets.
     */
    public static void putStringSet(Context context, Set<String> value, String key) {
        getPreferences(context).edit().putStringSet(key, value).apply();
    }

    /**
     * The launchable apps other than this one, in label order.
     */
    public static List<AppItem> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Seeding the set with this app's own package leaves this app out of the list. The same
        // set also collapses apps that expose several launcher activities into one entry.
        Set<String> seen = new HashSet<>();
        seen.add(context.getPackageName());
        List<AppItem> apps = new ArrayList<>();
        // Only activities matching MAIN plus LAUNCHER are found, so apps without a launcher icon
        // never appear. TestApps registers exactly such a filter for its fake apps.
        for (ResolveInfo info : pm.queryIntentActivities(launcherIntent, 0)) {
            ApplicationInfo appInfo = info.activityInfo.applicationInfo;
            if (seen.add(appInfo.packageName)) {
                apps.add(new AppItem(appInfo.loadIcon(pm), appInfo.loadLabel(pm).toString(),
                        appInfo.packageName));
            }
        }
        // Sorting ignores case, so "notes" and "Notes" compare equal and both sort before
        // "WhatsApp"-style labels that start with a later letter.
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                return a.getLabel().compareToIgnoreCase(b.getLabel());
            }
        });
        return apps;
    }

    /**
     * The installed app with this package name, or null when it is not installed.
     */
    public static AppItem getAppItem(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 asks for no extra metadata. The label and icon are loaded from the
            // ApplicationInfo alone.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return new AppItem(appInfo.loadIcon(pm), appInfo.loadLabel(pm).toString(), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The installed apps of the running processes, other than this app.
     */
    public static List<AppItem> getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which the check below turns into an empty list.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Set<String> seen = new HashSet<>();
        seen.add(context.getPackageName());
        List<AppItem> apps = new ArrayList<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // One process can carry several packages, and several processes can share one
                // package. The seen set adds each package at most once.
                for (String packageName : process.pkgList) {
                    // seen.add runs before the lookup. A package that isn't installed is therefore
                    // still marked seen and skipped on later occurrences without a second lookup.
                    AppItem app = seen.add(packageName) ? getAppItem(context, packageName) : null;
                    if (app != null) {
                        apps.add(app);
                    }
                }
            }
        }
        return apps;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap rather than a newly drawn one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without intrinsic size, such as plain colours, report -1. Math.max turns that
        // into a 1×1 bitmap instead of letting createBitmap throw on a non-positive size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the whole canvas, which is its intrinsic size, or 1 where
        // that size is unknown.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The lower-case ISO country of the SIM, else of the network, else of the default locale.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country wins over the network country. For example, SIM "us" with network "ID"
        // gives "us", while an empty SIM with network "ID" gives "id". AppLockTest relies on both
        // cases.
        String country = tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            // When the default locale has no country either, the result is an empty string.
            country = Locale.getDefault().getCountry();
        }
        return country.toLowerCase(Locale.US);
    }

    public static void showAppLockGuide(FragmentManager fragmentManager, int guideType) {
        AppLockGuideDialogFragment dialog = new AppLockGuideDialogFragment();
        Bundle args = new Bundle();
        // The dialog reads the guide type from the "guide_type_key" argument, and the
        // "app_lock_guide" tag is how tests and callers find the shown dialog.
        args.putInt("guide_type_key", guideType);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "app_lock_guide");
    }

    /**
     * Shows the news guide while App Lock is off; returns whether it was shown.
     */
    public static boolean showExitGuide(FragmentManager fragmentManager, Activity activity) {
        // The Activity serves only as the Context for the preference read. Once "app_lock_state"
        // is true, the guide is never shown and the caller is told false.
        if (getBoolean(activity, false, "app_lock_state")) {
            return false;
        }
        // Guide type 2 is the one AppLockTest sees with a news image chosen by the country code.
        showAppLockGuide(fragmentManager, 2);
        return true;
    }

    public static float toFahrenheit(float celsius) {
        // Floating-point arithmetic throughout. For example, 36.5 becomes 36.5 × 9 / 5 + 32 =
        // 97.7.
        return celsius * 9 / 5 + 32;
    }

    /**
     * The battery temperature in °C, from the sticky battery broadcast (tenths of a degree).
     */
    public static float getCoolerLevel(Context context) {
        // Registering a null receiver for the sticky battery broadcast only returns the last such
        // intent and registers nothing. Before any battery broadcast the result is null and the
        // method gives 0.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree, so 365 becomes 36.5. A broadcast without the extra
        // also gives 0.
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public static long getTotalSize() {
        // Measures the internal data partition, the same one StorageStats reads.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getInstallTime(Context context) {
        try {
            // The first install time is in epoch milliseconds. It is 0 when the own-package lookup
            // fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
