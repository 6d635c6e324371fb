/*
 * End-to-end tests of App Lock under Robolectric, with two launchable apps installed before each
 * test. They cover the main guide, the exit guide and its country-based news image, app selection,
 * the passcode and usage-access flow, the foreground check of the lock service and the manager
 * list. State passes between the screens through the "app_lock_packages" set and the
 * "app_lock_state" flag in the default preferences, read back through CleanUtils. Time-driven
 * steps advance the main looper's clock.
 */
package com.xyz.clean.master.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.MainActivity;
import com.xyz.clean.master.R;
import com.xyz.clean.master.TestApps;
import com.xyz.clean.master.applock.service.AppLockService;
import com.xyz.clean.master.applock.ui.AppLockManagerActivity;
import com.xyz.clean.master.applock.ui.AppLockPasscodeActivity;
import com.xyz.clean.master.applock.ui.AppLockSelectActivity;
import com.xyz.clean.master.utils.CleanUtils;
import com.zendanex.base.utils.ThreadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The com.whatsapp package is the one the select screen recommends and checks by default.
        // Notes is listed unchecked.
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.install("com.example.notes", "Notes");
    }

    /**
     * Work first, then main: background loads post their results to the main thread, which the
     * second drain delivers.
     */
    private static void idle() {
        shadowOf(ThreadHelper.getWorkHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setUsageAccess(int mode) {
        // Setting the app-ops mode for this uid and package is what
        // PermissionGuideHelper.hasPermission reads, so tests switch usage access on and off here.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void guideProtectOpensSelectScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        DialogFragment guide = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("app_lock_guide");
        TextView description = (TextView) guide.getDialog().findViewById(R.id.app_lock_guide_des_tv);
        // The guide's description is formatted with the count of installed apps, here the two test
        // apps.
        assertEquals(app.getString(R.string.app_guide_description, "2"), description.getText().toString());

        guide.getDialog().findViewById(R.id.app_lock_protect_tv).performClick();
        assertEquals(AppLockSelectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the select screen from the guide also finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitGuideShowsOnceWhileAppLockIsOffAndItsNewsImageFollowsTheCountry() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM country set, the network's "ID" decides, and getCountryCode lower-cases it
        // to "id".
        shadowOf(telephony).setNetworkCountryIso("ID");
        AppLockSelectActivity select = Robolectric.setupActivity(AppLockSelectActivity.class);
        // The first back press shows the exit guide instead of leaving. The second press finishes,
        // so the guide appears only once per screen instance.
        select.onBackPressed();
        assertFalse(select.isFinishing());
        assertEquals(R.drawable.app_lock_in_news, newsImage(select));
        select.onBackPressed();
        assertTrue(select.isFinishing());

        // The SIM country takes priority over the network's "ID", so this instance gets the
        // English news image.
        shadowOf(telephony).setSimCountryIso("us");
        select = Robolectric.setupActivity(AppLockSelectActivity.class);
        select.onBackPressed();
        assertEquals(R.drawable.app_lock_english_news, newsImage(select));
        exitGuide(select).getDialog().findViewById(R.id.news_close_guide).performClick();
        assertTrue(select.isFinishing());

        // With App Lock on, showExitGuide returns false, so back finishes at once and no guide
        // fragment exists.
        CleanUtils.putBoolean(app, true, "app_lock_state");
        select = Robolectric.setupActivity(AppLockSelectActivity.class);
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertNull(exitGuide(select));
    }

    private static DialogFragment exitGuide(AppLockSelectActivity select) {
        // DialogFragment.show commits its transaction asynchronously, so the main looper is
        // drained before the tag lookup. Without a guide the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) select.getSupportFragmentManager().findFragmentByTag("app_lock_guide");
    }

    private static int newsImage(AppLockSelectActivity select) {
        ImageView news = (ImageView) exitGuide(select).getDialog().findViewById(R.id.news_IV);
        // getCreatedFromResId gives the drawable resource behind the background, so a test can
        // compare it with R.drawable ids.
        return shadowOf(news.getBackground()).getCreatedFromResId();
    }

    @Test
    public void recommendedAppsStartCheckedAndUncheckingAllDisablesLocking() {
        AppLockSelectActivity select = Robolectric.setupActivity(AppLockSelectActivity.class);
        idle();
        Button lockButton = (Button) select.findViewById(R.id.lockBtn);
        // One app starts checked, the recommended one, so the button reads lock_now with 1.
        assertEquals(select.getString(R.string.lock_now, 1), lockButton.getText().toString());

        RecyclerView list = (RecyclerView) select.findViewById(R.id.selectRV);
        // section header, "recommend" header, WhatsApp, "other" header, Notes
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 2 is the recommended app's row, after the two headers. Clicking it unchecks
        // that app, and with nothing checked the button shows 0 and is disabled.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(select.getString(R.string.lock_now, 0), lockButton.getText().toString());
        assertFalse(lockButton.isEnabled());
    }

    @Test
    public void lockingGoesThroughPasscodeAndPermissionToTheService() {
        // Usage access starts denied, so the flow must pass through the permission dialog.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppLockSelectActivity select = Robolectric.setupActivity(AppLockSelectActivity.class);
        idle();
        select.findViewById(R.id.lockBtn).performClick();
        Intent passcode = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(AppLockPasscodeActivity.class.getName(), passcode.getComponent().getClassName());

        // A successful passcode result, while access is still missing, leads to the permission
        // explanation, which is the only fragment on the screen.
        shadowOf(select).receiveResult(passcode, Activity.RESULT_OK, null);
        idle();
        DialogFragment permission = (DialogFragment) select.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) permission.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with request code 1101. The results below
        // are delivered back for that same intent.
        assertEquals(1101, settings.requestCode);

        // Coming back without access shows the permission_lack toast and keeps the screen open for
        // another try.
        shadowOf(select).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.permission_lack), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Once access is granted, the result completes the flow. The checked package is saved, the
        // lock flag is set, the lock service is started, and the manager screen replaces the
        // select screen.
        shadowOf(select).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(Collections.singleton("com.whatsapp"), CleanUtils.getStringSet(app, null, "app_lock_packages"));
        assertTrue(CleanUtils.getBoolean(app, false, "app_lock_state"));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AppLockManagerActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void passcodeIsSetWithFourDigitsAndUnlocksOnlyWhenItMatches() {
        // Without a locked-package extra, the screen works as passcode setup.
        ActivityController<AppLockPasscodeActivity> setUp = Robolectric.buildActivity(AppLockPasscodeActivity.class).setup();
        EditText input = (EditText) setUp.get().findViewById(R.id.passcodeET);
        input.setText("123");
        setUp.get().findViewById(R.id.passcode_confirm_btn).performClick();
        // Three digits are rejected with an error on the field, and the activity stays open. Four
        // digits are accepted.
        assertNotNull(input.getError());
        assertFalse(setUp.get().isFinishing());
        input.setText("1234");
        setUp.get().findViewById(R.id.passcode_confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setUp.get()).getResultCode());
        // After setup, AppLockPasscodeChecker no longer asks for a passcode to be created.
        assertFalse(AppLockPasscodeChecker.needsPasscode(app));

        Intent unlockIntent = new Intent(app, AppLockPasscodeActivity.class)
                .putExtra(AppLockPasscodeActivity.EXTRA_LOCKED_PACKAGE, "com.whatsapp");
        AppLockPasscodeActivity unlock = Robolectric.buildActivity(AppLockPasscodeActivity.class, unlockIntent).setup().get();
        assertEquals("WhatsApp", ((TextView) unlock.findViewById(R.id.passcode_title_TV)).getText().toString());
        input = (EditText) unlock.findViewById(R.id.passcodeET);
        // A code that differs from the one set above leaves the screen open with an error. Only
        // the matching "1234" finishes it.
        input.setText("4321");
        unlock.findViewById(R.id.passcode_confirm_btn).performClick();
        assertNotNull(input.getError());
        assertFalse(unlock.isFinishing());
        input.setText("1234");
        unlock.findViewById(R.id.passcode_confirm_btn).performClick();
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void serviceAsksForThePasscodeOncePerVisitOfALockedApp() {
        CleanUtils.putStringSet(app, Collections.singleton("com.whatsapp"), "app_lock_packages");
        UsageStatsManager usageStats = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // a millisecond back, as the service's query ends before the current millisecond
        shadowOf(usageStats).addEvent("com.example.notes", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Creating the service starts its foreground check. The unlocked app in the foreground
        // opens nothing.
        Robolectric.buildService(AppLockService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(usageStats).addEvent("com.whatsapp", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // One second of main-looper time lets the next check see the locked app come to the
        // foreground and start the unlock screen with its package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", unlock.getStringExtra(AppLockPasscodeActivity.EXTRA_LOCKED_PACKAGE));
        // Another second with no new foreground event starts nothing more, so one visit asks for
        // the passcode only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uncheckingInTheManagerUnlocksTheApp() {
        // The set is a HashSet rather than an immutable singleton, unlike the other tests.
        CleanUtils.putStringSet(app, new HashSet<>(Collections.singleton("com.whatsapp")), "app_lock_packages");
        AppLockManagerActivity manager = Robolectric.setupActivity(AppLockManagerActivity.class);
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.lockedRV);
        // Clicking the row at position 1 unchecks the only locked app. This empties the stored
        // set, and AppLockManager stops reporting the app as locked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Collections.emptySet(), CleanUtils.getStringSet(app, null, "app_lock_packages"));
        assertFalse(AppLockManager.getInstance().isLocked("com.whatsapp"));
    }
}
