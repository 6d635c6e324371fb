/*
 * Decides whether a config fetch is due and, if so, starts this service, which posts a fetch to
 * the main thread after five seconds. Callers use requestConfigIfDue: it compares a stored
 * timestamp with the clock, logs an event, starts the service and saves the new time. On Android O
 * and above the service is started as a foreground service. The service puts itself in the
 * foreground on those versions and schedules ConfigFetcher.fetch each time it is created or
 * started.
 */
package com.xyz.clean.master.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.xyz.clean.master.R;
import com.xyz.clean.master.config.remote.ConfigFetcher;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.utils.EventTracker;

public class ConfigRequestService extends Service {

    public static void requestConfigIfDue(Context context) {
        // 每半小时启动一次请求
        long time = CleanUtils.getLong(context, 0L, "last_request_time");
        long now = System.currentTimeMillis();
        long delta = now - time;
        // 30 * 60 * 1000 = 1,800,000 ms. For example, a last request 20 minutes ago gives a delta
        // of 1,200,000 and nothing happens.
        if (delta >= 30 * 60 * 1000L) {
            EventTracker.logEvent("CATEOGRY_CONFIG_RECEIVED", "request_config_send", null);
            // start service to request config
            Intent intent  = new Intent(context, ConfigRequestService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            // The time is saved only when a start was issued, so calls inside the window keep
            // measuring from the last real request.
            CleanUtils.putLong(context, System.currentTimeMillis(), "last_request_time");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Config",
                    "Config",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            int notificationId = (int)(System.currentTimeMillis() / 10000L);
            Notification notification = new Notification.Builder(this, "Config")
                    .setSmallIcon(R.drawable.icon_sihoutte).build();
            // startForegroundService requires the service to call startForeground soon after it
            // starts, so this runs in onCreate. The id is the current time in 10-second units,
            // cast to int.
            startForeground(notificationId, notification);
        }
        scheduleConfigRequest();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleConfigRequest();
        return super.onStartCommand(intent, flags, startId);
    }

    private void scheduleConfigRequest() {
        // Posting to the main looper means ConfigFetcher.fetch runs on the main thread, 5000 ms
        // after it is scheduled.
        Handler handler = new Handler(Looper.getMainLooper());
        // 延时5s 请求config
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventTracker.logEvent("CATEOGRY_CONFIG_RECEIVED", "request_config_request", null);
                ConfigFetcher.fetch(ConfigRequestService.this);
            }
        }, 5000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ConfigRequestActivity", "ondestroy");
    }

}
