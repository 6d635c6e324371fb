/*
 * Opens the boost, cleaner and cooler guide activities under Robolectric, with faked inputs:
 * installed apps and the locked set, StatFs block counts, and the sticky battery broadcast. It
 * then checks the texts and views each page shows, and what the boost button stores. Each test
 * sets its own preference values before the activity starts, because the pages read them in
 * onCreate.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.utils.CleanUtils;
import com.zendanex.base.utils.ThreadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;

/**
 * The boost, clean and cool guide pages, each through its host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostPageShowsTheAppCountAndItsActionShowsTheLockedApp() {
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.install("com.example.notes", "Notes");
        // The locked set written here is what the boost page later shows as the locked app's name.
        CleanUtils.putStringSet(app, Collections.singleton("com.whatsapp"), "app_lock_packages");
        BoostActivity boost = Robolectric.setupActivity(BoostActivity.class);
        // The app list is loaded on the work thread and delivered on the main thread, so both
        // loopers are drained before the views are checked.
        shadowOf(ThreadHelper.getWorkHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // The count 2 matches the two installed test apps. Only the second icon slot is visible,
        // and slots 3 and 4 stay gone.
        assertEquals(app.getString(R.string.app_lock_guide_boost, 2), text(boost, R.id.hintTV));
        assertEquals(View.VISIBLE, boost.findViewById(R.id.appIcon2).getVisibility());
        assertEquals(View.GONE, boost.findViewById(R.id.appIcon3).getVisibility());
        assertEquals(View.GONE, boost.findViewById(R.id.appIcon4).getVisibility());

        boost.findViewById(R.id.actionBtn).performClick();
        // The boost time is stored as a timestamp, so any positive value shows the click saved it.
        assertTrue(CleanUtils.getLong(app, 0L, "app_lock_boosted_time") > 0);
        assertEquals(View.GONE, boost.findViewById(R.id.actionBtn).getVisibility());
        assertEquals("WhatsApp", text(boost, R.id.locked_app_name_TV));
    }

    @Test
    public void cleanPageShowsTheEstimateAsNumberAndUnit() {
        // 150 MiB in use, cleaned just now: the estimate is 1% of it, 1.5 MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 76800, 38400, 38400);
        // A last-cleaned time of now is the case in which the page shows the one-per-cent
        // estimate.
        CleanUtils.putLong(app, System.currentTimeMillis(), "latest_cleaned");
        CleanerActivity cleaner = Robolectric.setupActivity(CleanerActivity.class);
        assertEquals("1.5", text(cleaner, R.id.numTV));
        assertEquals("MB", text(cleaner, R.id.unitTV));
    }

    @Test
    public void coolPageGivesCelsiusByDefaultAndFahrenheitWhenChosen() {
        // A temperature of 365 tenths reads as 36.5 through CleanUtils.getCoolerLevel, and the
        // string resource formats it as "36.5°C".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        CoolerActivity cooler = Robolectric.setupActivity(CoolerActivity.class);
        assertEquals(app.getString(R.string.app_lock_guide_cool, "36.5°C"), text(cooler, R.id.temperature_description_TV));

        // A unit value of 1 selects Fahrenheit. 36.5 × 9 / 5 + 32 gives 97.7, so a new activity,
        // which reads the setting when created, shows "97.7°F".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("USER_SELECT_TEMPARETURE_UNIT", 1).apply();
        cooler = Robolectric.setupActivity(CoolerActivity.class);
        assertEquals(app.getString(R.string.app_lock_guide_cool, "97.7°F"), text(cooler, R.id.temperature_description_TV));
    }
}
