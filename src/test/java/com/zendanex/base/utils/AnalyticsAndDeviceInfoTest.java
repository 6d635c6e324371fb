/*
 * Tests the analytics event log and DeviceInfo's identifiers under Robolectric. Work posted to
 * ThreadHelper's work handler only runs when a test drains that looper, so each check idles it
 * first. Other tests cover user-id creation and storage, the ad-id fallback, lookups made while
 * the shared handler is missing, MD5 hex output and reading the mobile country code from the
 * network operator.
 */
package com.zendanex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.bralevo.analytics.module.AnalyticsEvent;
import com.bralevo.analytics.module.internal.dispatch.EventDispatcher;
import com.xyz.clean.master.utils.EventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndDeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs everything queued on the shared work handler, where event writes and other background
     * work happen.
     */
    private static void idleWork() {
        shadowOf(ThreadHelper.getWorkHandler().getLooper()).idle();
    }

    @Test
    public void eventsLandInTheLogOnlyOnceAnalyticsIsInitialized() throws IOException {
        File log = new File(app.getFilesDir(), "analytics_events");
        // With null as its first argument, a dispatch must leave the log file uncreated.
        EventDispatcher.dispatch(null, new AnalyticsEvent("CATEGORY", "before", null));
        idleWork();
        assertFalse(log.exists());

        // the Application has called AnalyticsManager.initialize
        EventTracker.logEvent("CATEGORY", "action", "label");
        idleWork();
        String line = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The file must hold exactly one line, digits then category, action and label separated by
        // tabs, so the earlier event was never written.
        assertTrue(line.matches("\\d+\tCATEGORY\taction\tlabel\n"));
    }

    @Test
    public void idsAreMadeOnceAndTheAdIdFallsBackToTheKeptId() {
        String userId = DeviceInfo.getUserId(app);
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, userId.length());
        assertEquals(userId, PreferenceStore.getString(app, "", "zendanex_util_user_info_id_key"));
        assertEquals(DeviceInfo.md5Hex(userId), DeviceInfo.getHashedUserId(app));

        assertNull(DeviceInfo.getAdvertisingId(app));
        // The ad-id lookup delivers its result on this looper, so the value only appears after
        // idling it.
        shadowOf(ThreadHelper.getHandler().getLooper()).idle();
        String fallbackId = FallbackAdIdProvider.load(app).getId();
        // The kept fallback id is expected wrapped as "AA" + id + "ZZ" and Base64-encoded with
        // NO_WRAP.
        assertEquals("AA" + fallbackId + "ZZ",
                new String(Base64.decode(DeviceInfo.getAdvertisingId(app), Base64.NO_WRAP)));
    }

    @Test
    public void adIdLookupsWithoutTheSharedHandlerEndTheirThreads() throws Exception {
        Field sharedHandler = ThreadHelper.class.getDeclaredField("sharedHandler");
        sharedHandler.setAccessible(true);
        Object saved = sharedHandler.get(null);
        Field advertisingId = DeviceInfo.class.getDeclaredField("advertisingId");
        advertisingId.setAccessible(true);
        // Clearing the cached ad id forces both calls below to do a lookup.
        advertisingId.set(null, null);
        sharedHandler.set(null, null);
        try {
            DeviceInfo.getAdvertisingId(app);
            DeviceInfo.getAdvertisingId(app);
        } finally {
            // Restoring in finally keeps later tests from running with a null shared handler.
            sharedHandler.set(null, saved);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GAID")) {
                // Waits up to five seconds for each "GAID" thread, then requires that it has
                // ended.
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
        assertNotNull(advertisingId.get(null));
        // Resets the static cache so that other tests still start from a null ad id.
        advertisingId.set(null, null);
    }

    @Test
    public void md5HexAndCountryCode() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", DeviceInfo.md5Hex("hello"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
        // The country code is the first three digits of the operator string.
        assertEquals("310", DeviceInfo.getMobileCountryCode(app));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");
        // An empty operator gives an empty country code, not an exception.
        assertEquals("", DeviceInfo.getMobileCountryCode(app));
    }
}
