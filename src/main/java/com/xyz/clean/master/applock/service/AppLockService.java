/*
 * Foreground service that loads the saved locked set into AppLockManager when created, then polls
 * once a second through the handler. Each poll reads usage events from the last ten seconds and
 * takes the latest move to front. If that is another app, it differs from the last one seen and it
 * is locked, the passcode screen starts for it. The poll reposts itself and onDestroy removes it,
 * so the loop lasts as long as the service.
 */
package com.xyz.clean.master.applock.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.xyz.clean.master.R;
import com.xyz.clean.master.applock.AppLockManager;
import com.xyz.clean.master.applock.ui.AppLockPasscodeActivity;
import com.xyz.clean.master.utils.CleanUtils;
import com.zendanex.base.utils.ThreadHelper;

import java.util.HashSet;

/**
 * Runs in the foreground and, about once a second, asks UsageStatsManager which app came to the
 * front; a locked app gets the unlock screen once per visit.
 */
public class AppLockService extends Service {
    private static final String CHANNEL_ID = "AppLock";

    /**
     * Every poll runs through this one handler, so frontPackage is only touched from its thread.
     */
    private final Handler handler = ThreadHelper.getMainHandler();
    /**
     * The last other app seen in front; this app's own screens (the unlock screen among them)
     * don't end a visit.
     */
    private String frontPackage;

    private final Runnable checkFrontApp = new Runnable() {
        @Override
        public void run() {
            String packageName = getFrontPackage();
            // Null (no move in ten seconds), this app or the same app again leave frontPackage
            // unchanged. So after the unlock screen closes and the locked app returns, it isn't
            // locked again.
            if (packageName != null && !packageName.equals(getPackageName())
                    && !packageName.equals(frontPackage)) {
                // Set before the lock test, so any other app ends the previous visit: locked X,
                // then Y, then X asks for the code again.
                frontPackage = packageName;
                if (AppLockManager.getInstance().isLocked(packageName)) {
                    Intent intent = new Intent(AppLockService.this, AppLockPasscodeActivity.class);
                    intent.putExtra(AppLockPasscodeActivity.EXTRA_LOCKED_PACKAGE, packageName);
                    // A service has no task of its own, so it needs NEW_TASK to start an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            // Reposting at the end keeps one pending run at a time; a slow run only delays the
            // next.
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26; older versions ignore the builder's
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
        }
        // startForeground needs a non-zero id; 1001 names this notification.
        startForeground(1001, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_sihoutte)
                .setContentTitle(getString(R.string.app_lock_running))
                .build());
        // The saved set is read only here; later edits reach AppLockManager from
        // AppLockManagerActivity, not by reloading.
        AppLockManager.getInstance().setLockedPackages(CleanUtils.getStringSet(this,
                new HashSet<String>(), "app_lock_packages"));
        handler.post(checkFrontApp);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and restarts the poll.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkFrontApp);
        super.onDestroy();
    }

    /**
     * The package of the latest move to the front in the last ten seconds, or null.
     */
    private String getFrontPackage() {
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(now - 10000L, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events arrive in time order, so the last match wins: A then B inside the window
            // gives B.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
