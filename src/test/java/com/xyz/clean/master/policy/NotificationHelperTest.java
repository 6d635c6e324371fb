/*
 * Tests the notifications NotificationHelper posts by inflating their RemoteViews and checking
 * views and drawables. The torch test registers a camera with a flash unit and shows the resident
 * notification. It then runs FlashService's "FLASH_ACTION" and expects both the torch turned on
 * and the button image swapped in the reposted notification. The alert test fakes four running
 * apps and expects their icons in place of the text content.
 */
package com.xyz.clean.master.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xyz.clean.master.MainActivity;
import com.xyz.clean.master.R;
import com.xyz.clean.master.TestApps;
import com.xyz.clean.master.service.FlashService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Looks up the posted notification by id and applies its contentView into a FrameLayout
     * parent, which yields a real view tree that findViewById can search.
     */
    private View shown(int id) {
        Notification notification = shadowOf(manager).getNotification(id);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void torchActionTurnsTheTorchOnAndSwapsTheButtonImage() {
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Without FLASH_INFO_AVAILABLE set, camera "0" would not count as having a flash.
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        NotificationHelper.getInstance().showResidentNotification(app, false);
        ImageView button = (ImageView) shown(12313).findViewById(R.id.flash_btn);
        // getCreatedFromResId identifies the drawable by resource id, so the check does not depend
        // on comparing bitmaps.
        assertEquals(R.drawable.notification_torch_on, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Runs onStartCommand with flags 0 and start id 1, as a tap on the notification action
        // would deliver the intent.
        Robolectric.buildService(FlashService.class, new Intent(app, FlashService.class).setAction("FLASH_ACTION"))
                .create().startCommand(0, 1);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The view is inflated again because the service is expected to repost notification 12313
        // with the new image.
        button = (ImageView) shown(12313).findViewById(R.id.flash_btn);
        assertEquals(R.drawable.notification_torch_off, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void coolerAlertShowsTheRunningAppsIcons() {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : new String[] {"a", "b", "c", "d"}) {
            TestApps.install("com.example." + name, name);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = "com.example." + name;
            // Each process lists its own package, which lets icons be resolved from the packages
            // installed just above.
            process.pkgList = new String[] {process.processName};
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        NotificationHelper.getInstance().showNotification(app, 3, Html.fromHtml("Hot"), "",
                new Intent(app, MainActivity.class));
        // Notification id 1000 is where this alert is expected; 12313 above is the resident one.
        View alert = shown(1000);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.run_app_icon_container).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.notification_content).getVisibility());
        // A BitmapDrawable in the fourth slot shows that all four running apps got an icon.
        assertTrue(((ImageView) alert.findViewById(R.id.icon_4)).getDrawable() instanceof BitmapDrawable);
    }
}
