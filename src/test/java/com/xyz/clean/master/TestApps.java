/*
 * Registers a fake launchable app in Robolectric's package manager. It installs a package with a
 * fixed label and adds a launcher activity named after the package, so CleanUtils.getInstalledApps
 * and getAppItem find the app with that label.
 */
package com.xyz.clean.master;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Installs launchable apps in Robolectric's package manager.
 */
public class TestApps {

    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The non-localized label is what loadLabel returns, so the label passed in is exactly the
        // label the screens show.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The activity name is simply the package plus ".Main". The launcher query only needs some
        // component carrying the filter.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is added first so the intent filter has a registered component to attach
        // to. Calling install again for the same package therefore does not add a second launcher
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }
}
