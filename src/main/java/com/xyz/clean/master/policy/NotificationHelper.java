/*
 * Builds and posts the app's notifications through one shared instance: a persistent resident
 * notification with shortcut buttons, and a single dismissable alert whose layout depends on a
 * type code. Both paths go through createChannelBuilder, which registers the Clean channel on
 * Android O and above before returning a builder. Each tap target is a PendingIntent carrying a
 * NOTIFICATION_NAME extra that tells the opened activity or service which button was used.
 * Exceptions raised while building or posting are caught and dropped, so a failure means no
 * notification appears.
 */
package com.xyz.clean.master.policy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import com.xyz.clean.master.BoostActivity;
import com.xyz.clean.master.CleanerActivity;
import com.xyz.clean.master.CoolerActivity;
import com.xyz.clean.master.MainActivity;
import com.xyz.clean.master.R;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.config.remote.RemoteConfig;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.service.FlashService;

import java.util.List;

public class NotificationHelper {

    private static NotificationHelper instance;

    /**
     * Creates the instance on the first call. The method lock already serializes callers, so every
     * caller gets the same object.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call rebuilds the whole view, for example to swap the torch icon when the flash state
     * changes. It replaces the earlier notification because the id 12313 stays the same.
     */
    public void showResidentNotification(Context context, boolean isFlashOn) {
        // Skipped only when the remote mode is 0 and the user toggle, which defaults to true, is
        // off. Any other mode shows the notification whatever the toggle says.
        if (RemoteConfig.getNotificationMode() == 0 && !CleanUtils.getBoolean(context, true, "NOTIFICATION_TOGGLE_SWITCH")) {
            return;
        }
        try {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.resident_notification_layout);

            // The torch button goes to a service rather than an activity, with the action
            // FLASH_ACTION set on the intent.
            Intent flashIntent = new Intent(context, FlashService.class);
            flashIntent.setAction("FLASH_ACTION");
            flashIntent.putExtra("NOTIFICATION_NAME", "NOTIFICATION_FLASH_CLICK");

            // Request codes 1 to 4 keep the PendingIntents apart. Boost and memory share code 2
            // but target different classes, so they still resolve to distinct intents.
            remoteView.setOnClickPendingIntent(R.id.notification_flashlight_container,
                    PendingIntent.getService(context, 1, flashIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent memoryIntent = new Intent(context, CoolerActivity.class);
            memoryIntent.putExtra("NOTIFICATION_NAME", "NOTIFICATION_COOLER_CLICK");
            remoteView.setOnClickPendingIntent(R.id.notification_memory_container,
                    PendingIntent.getActivity(context, 2, memoryIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent boostIntent = new Intent(context, BoostActivity.class);
            boostIntent.putExtra("NOTIFICATION_NAME", "NOTIFICATION_BOOST_CLICK");
            remoteView.setOnClickPendingIntent(R.id.notification_boost_container,
                    PendingIntent.getActivity(context, 2, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent cleanToggleIntent = new Intent(context, CleanerActivity.class);
            cleanToggleIntent.putExtra("NOTIFICATION_NAME", "NOTIFICATION_CLEAN_TOGGLE_CLICK");
            remoteView.setOnClickPendingIntent(R.id.notification_clean_container,
                    PendingIntent.getActivity(context, 3, cleanToggleIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent rootIntent = new Intent(context, MainActivity.class);
            rootIntent.putExtra("NOTIFICATION_NAME", "NOTIFICATION_MAIN_CLICK");
            remoteView.setOnClickPendingIntent(R.id.notification_icon_id,
                    PendingIntent.getActivity(context, 4, rootIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // isFlashOn true selects the torch_off image, and false selects torch_on.
            if (isFlashOn)
                remoteView.setImageViewResource(R.id.flash_btn, R.drawable.notification_torch_off);
            else
                remoteView.setImageViewResource(R.id.flash_btn, R.drawable.notification_torch_on);

            NotificationCompat.Builder builder = createChannelBuilder(context, "Clean");
            int iconId = R.drawable.notification_icon_logo;
            // Strictly above Lollipop (21); API 21 itself keeps the logo icon.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                iconId = R.drawable.icon_sihoutte;
            }
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSmallIcon(iconId)
                    .setContent(remoteView);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                Notification notification = builder.build();
                // The ongoing flag stops the user from swiping the notification away. This
                // assignment sets the flags to this one value.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                manager.notify(12313, notification);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Type 1 uses the junk icon, type 3 the cooler icon, and type 2 or any other value the rocket.
     * The same type also picks the layout in buildNotificationViews.
     */
    public void showNotification(Context context, int type, Spanned titleStr, String contentStr, Intent intent) {
        int icon = R.drawable.notification_boost_rocket;
        if (type == 1) {
            icon = R.drawable.notification_junk_file;
        } else if (type == 3) {
            icon = R.drawable.notification_cooler;
        }

        try {
            // With the fixed request code 18 and FLAG_UPDATE_CURRENT, a later alert's intent
            // extras overwrite those of the pending one. The fixed id 1000 likewise makes each
            // alert replace the previous one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 18,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews rmv = buildNotificationViews(context, type, titleStr, contentStr);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = createChannelBuilder(context, "Clean");
            // Auto-cancel removes the alert once it is tapped. The default sound plays, but
            // setOnlyAlertOnce from the builder helper silences updates to a notification already
            // on screen.
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setSmallIcon(icon)
                    .setContentIntent(contentIntent)
                    .setContent(rmv)
                    .setDefaults(Notification.DEFAULT_SOUND);
            if (notificationManager != null) {
                Notification notification = builder.build();
                notificationManager.notify(1000, notification);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Types 1 and 2 show the title and content text with the icon row hidden, and differ only in
     * action text and logo. Type 3 hides the content text and shows running-app icons instead. Any
     * other type returns the layout with nothing set.
     */
    private RemoteViews buildNotificationViews(Context context, int type, Spanned titleStr, String contentStr) {
        RemoteViews rmv = new RemoteViews(context.getPackageName(), R.layout.notification_warnning);
        if (type == 1) {
            rmv.setViewVisibility(R.id.notification_content, View.VISIBLE);
            rmv.setViewVisibility(R.id.run_app_icon_container, View.GONE);
            rmv.setTextViewText(R.id.notification_title, titleStr);
            rmv.setTextViewText(R.id.notification_content, contentStr);
            rmv.setTextViewText(R.id.warning_text_view_id, context.getResources().
                    getString(R.string.notify_clean_action_title));
            rmv.setImageViewResource(R.id.notification_icon, R.drawable.notification_clean_logo);
        } else if (type == 2) {
            rmv.setViewVisibility(R.id.notification_content, View.VISIBLE);
            rmv.setViewVisibility(R.id.run_app_icon_container, View.GONE);
            rmv.setTextViewText(R.id.notification_title, titleStr);
            rmv.setTextViewText(R.id.notification_content, contentStr);
            rmv.setTextViewText(R.id.warning_text_view_id, context.getResources().
                    getString(R.string.notify_booster_action_title));
            rmv.setImageViewResource(R.id.notification_icon, R.drawable.notification_boost_logo);
        } else if (type == 3) {
            rmv.setViewVisibility(R.id.notification_content, View.GONE);
            rmv.setViewVisibility(R.id.run_app_icon_container, View.VISIBLE);
            rmv.setTextViewText(R.id.notification_title, titleStr);
            rmv.setTextViewText(R.id.warning_text_view_id, context.getResources().
                    getString(R.string.notify_cooler_action_title));
            rmv.setImageViewResource(R.id.notification_icon, R.drawable.notification_cooler_logo);
            // cooler开始
            List<AppItem> appList = CleanUtils.getRunningApps(context);
            int[] viewId = {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4};
            // Icons are filled only when at least four apps are running, taking the first four.
            // With three apps, for example, none are set and the layout's defaults remain.
            if (appList.size() >= viewId.length) {
                for (int i = 0; i < viewId.length; ++i) {
                    AppItem appItem = appList.get(i);
                    rmv.setImageViewBitmap(viewId[i], CleanUtils.toBitmap(appItem.getIcon()));
                }
            }
        }
        return rmv;
    }

    /**
     * On O and above the channel is created with high importance before building, and its id is
     * also used as its visible name. Calling createNotificationChannel again with the same id does
     * not create a second channel. Below O the channel id is passed to the builder but has no
     * effect.
     */
    private static NotificationCompat.Builder createChannelBuilder(Context context, String channelId) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context, channelId);
        }
        return builder.setOnlyAlertOnce(true);
    }
}
