/*
 * Checks the three effects of starting MainActivity. The App Lock guide dialog is showing under
 * its tag, a notification with id 12313 is posted, and the config request service is the next
 * service the app started.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.xyz.clean.master.config.ConfigRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsGuideNotificationAndRequestsConfig() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Draining the main looper lets the dialog fragment's show transaction commit, so the tag
        // lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("app_lock_guide");
        assertNotNull(guide);
        // The fragment existing is not enough, so this also checks that its dialog is on screen.
        assertTrue(guide.getDialog().isShowing());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(12313));
        Application app = RuntimeEnvironment.getApplication();
        // Only the class name is compared. Any extras of the config request are not checked here.
        assertEquals(ConfigRequestService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
