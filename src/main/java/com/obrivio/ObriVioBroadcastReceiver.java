/*
 * Reacts to package install and removal broadcasts. For either action it may clear a cache and
 * reset tracker state, then refreshes PackageTracker. A removal is recorded in the static
 * PackageTracker.lastEvent as a TimedPackage string. An install is passed to the tracker unless
 * that string names the same package, removed less than 30 seconds earlier. Any throwable is
 * printed and swallowed.
 */
package com.obrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obrivio.impl.PackageTracker;
import com.obrivio.impl.cache.CacheCleaner;
import com.obrivio.impl.model.TimedPackage;

/**
 * 监听package变化，重置缓存
 */
public class ObriVioBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PackageTracker tracker = new PackageTracker();
            Context ctx = context.getApplicationContext();

            String action = intent.getAction();

            // Broadcasts with other actions fall through and do nothing.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // The clean and reset run before refresh, so a refresh that follows a reset sees
                // the cleared state.
                if (PackageTracker.shouldRefresh(ctx)) {
                    CacheCleaner.clean(ctx.getApplicationContext());
                    PackageTracker.resetState(ctx);
                }
                PackageTracker.refresh(ctx);

                Uri packageUri = intent.getData();
                if (packageUri != null) {
                    // For a package: data URI, the scheme-specific part is the package name
                    // itself.
                    String pkgName = packageUri.getSchemeSpecificPart();
                    if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        // save immediately
                        TimedPackage lastTimedPkg = new TimedPackage(System.currentTimeMillis(), pkgName);
                        // Overwrites any earlier record, so only the most recent removal is
                        // remembered.
                        PackageTracker.lastEvent = lastTimedPkg.toString();
                    } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                        // check if dup
                        long now = System.currentTimeMillis();
                        String last = PackageTracker.lastEvent;
                        // The parse expects the stored string to begin with a 13-digit timestamp;
                        // a non-numeric prefix makes Long.valueOf throw, which ends in the catch
                        // below.
                        TimedPackage lastPkg = TextUtils.isEmpty(last) || last.length() < 14 // 13-digit millisecond timestamp + at least one character of package name
                                ? null
                                : new TimedPackage(Long.valueOf(last.substring(0, 13)), last.substring(13));

                        // Using 0 when there is no record or it names another package makes the
                        // window check pass. Example: removed at 1000000 and added at 1015000
                        // gives 15000 < 30000, so it is skipped; added at 1031000, it is handled.
                        long lastTimestamp = (lastPkg != null && pkgName.equals(lastPkg.packageName)) ? lastPkg.timestamp :
                                0;

                        // A 30000 ms window since the last removal of the same package.
                        if (now - lastTimestamp >= 1000 * 30) {
                            tracker.handlePackage(ctx, pkgName);
                        } else {
                            // dup: handled already, skipped
                        }
                    }
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
