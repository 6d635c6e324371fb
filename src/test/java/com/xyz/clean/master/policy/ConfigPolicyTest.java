/*
 * Tests how remote config and local history drive CleanPolicy under Robolectric. One test starts
 * ConfigRequestService and checks the request throttle. Another serves config JSON from a local
 * HTTP server, runs the service's fetch by draining the main looper and then the shared work
 * handler, and checks that a failed fetch leaves the stored values in place. The rest seed the
 * "latest_cleaned" and "latest_boosted" timestamps and simulated storage, then check the savings,
 * clean-percent and boost-score formulas.
 */
package com.xyz.clean.master.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xyz.clean.master.config.ConfigRequestService;
import com.xyz.clean.master.config.remote.RemoteConfig;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.utils.StorageStats;
import com.zendanex.base.utils.ThreadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConfigPolicyTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void configIsRequestedAtMostEveryHalfHour() {
        ConfigRequestService.requestConfigIfDue(app);
        // getNextStartedService removes the intent it returns, so the later null check sees only
        // starts made after this point.
        assertEquals(ConfigRequestService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(CleanUtils.getLong(app, 0L, "last_request_time") > 0);
        // A second call right after the first must start nothing, because the stored request time
        // is still recent.
        ConfigRequestService.requestConfigIfDue(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Runs one full fetch. It creates the service, checks that it went to the foreground with a
     * usable icon, runs main-looper work posted within five simulated seconds, then drains the
     * work handler.
     */
    private static void fetchThroughTheService() {
        ConfigRequestService service = Robolectric.buildService(ConfigRequestService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(ThreadHelper.getWorkHandler().getLooper()).idle();
    }

    @Test
    public void fetchedConfigSteersThePolicyAndAFailedFetchKeepsIt() throws IOException {
        // These are the defaults before any config has been fetched; the asserts at 87 to 90
        // expect each one flipped.
        assertTrue(CleanPolicy.shouldShowBanner(app));
        assertFalse(CleanPolicy.isPromoEnabled(app));
        assertFalse(CleanPolicy.hasUpdateFlag());
        assertTrue(CleanPolicy.isAppLockAbsent());

        // A one-element array so the anonymous handler sees the reassignment at 92 while the
        // variable stays effectively final.
        final String[] answer = {"{\"locker_mode\": 2, \"lock_type\": \"app_lock\", \"version_list\": [\"1.0.1\"]}"};
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/config.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer[0].getBytes("UTF-8");
                // JSON bodies get status 200 and anything else gets 500, which lets the same
                // handler simulate a failed fetch.
                exchange.sendResponseHeaders(answer[0].startsWith("{") ? 200 : 500, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        try {
            fetchThroughTheService();
            assertEquals(2, RemoteConfig.getLockerMode());
            assertFalse(CleanPolicy.shouldShowBanner(app));
            assertTrue(CleanPolicy.isPromoEnabled(app));
            assertTrue(CleanPolicy.hasUpdateFlag());
            assertFalse(CleanPolicy.isAppLockAbsent());

            // Simulates a failed fetch; reloading afterwards must still give locker mode 2 and
            // "app_lock".
            answer[0] = "server error";
            fetchThroughTheService();
            RemoteConfig.load(app);
            assertEquals(2, RemoteConfig.getLockerMode());
            assertEquals("app_lock", RemoteConfig.getLockType());
        } finally {
            // Stopping in finally frees port 8765 even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void savingsGrowAlongTheEaseOutCurve() {
        // 1000 blocks with none free or available, which gives StorageStats a non-zero junk size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        double junk = StorageStats.getJunkSize();
        CleanUtils.putLong(app, System.currentTimeMillis() - 15 * DAY, "latest_cleaned");
        // Fifteen days after a clean, the expected fraction is 0.01 + 0.875 × 0.29 = 0.26375 of
        // the junk size, within junk/1000.
        assertEquals((0.01 + 0.875 * 0.29) * junk, CleanPolicy.estimateSavings(app), junk / 1000);

        // With the clean time at zero, the expected value follows the install time instead: 30
        // days gives 0.3 = 0.01 + 0.29, the top of the range.
        CleanUtils.putLong(app, 0L, "latest_cleaned");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 30 * DAY;
        assertEquals(0.3 * junk, CleanPolicy.estimateSavings(app), junk / 1000);
    }

    @Test
    public void cleanPercentIsLiftedBelowThirteenAndFallsBackWithoutSizes() {
        // No storage sizes are registered yet, so the result must come from the fallback range 30
        // to 79.
        int fallback = CleanPolicy.getCleanPercent(app);
        assertTrue(fallback >= 30 && fallback < 80);

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        CleanUtils.putLong(app, System.currentTimeMillis(), "latest_cleaned");
        // After a clean just now on full storage, the expected value is written as 1 + 13, a low
        // percent lifted to 14.
        assertEquals(1 + 13, CleanPolicy.getCleanPercent(app));
    }

    @Test
    public void boostScoreDropsRightAfterABoost() {
        CleanUtils.putLong(app, System.currentTimeMillis(), "latest_boosted");
        int score = CleanPolicy.getBoostScore(app);
        // The bounds work out to 49 and 52, since (int) truncates 49.7 and 52.5.
        assertTrue(score >= (int) (0.7f * 71) && score <= (int) (0.7f * 75));
    }
}
