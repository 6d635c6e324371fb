/*
 * Drives the package-change receivers declared in the manifest and checks what they leave behind.
 * It reads the "obrivio_packages" preferences file and the static PackageTracker.lastEvent. One
 * test checks that an install is recorded unless it repeats a recent removal. The other checks
 * that a stale refresh time clears the cache directory and rebuilds the tracked package set.
 */
package com.obrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obrivio.impl.PackageTracker;
import com.xyz.clean.master.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ObriVioBroadcastReceiverTest {
    private Application app;
    private SharedPreferences trackerPrefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        trackerPrefs = app.getSharedPreferences("obrivio_packages", Context.MODE_PRIVATE);
        // The installed package is the one named in every broadcast's package: URI, so receivers
        // that look it up find it.
        TestApps.install("com.example.notes", "Notes");
    }

    /**
     * Delivers the broadcast as the system does, to the receivers that the manifest registers for
     * it (Robolectric doesn't deliver broadcasts to manifest receivers here).
     */
    private void send(String action) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:com.example.notes"));
        // queryBroadcastReceivers resolves against the manifest, so each receiver class gets one
        // new instance per broadcast.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    @Test
    public void anAddIsHandledUnlessItRepeatsARecentRemoval() throws Exception {
        // lastEvent is static and keeps its value from earlier tests in the same process, so it is
        // cleared first.
        PackageTracker.lastEvent = null;
        send(Intent.ACTION_PACKAGE_ADDED);
        // The recorded value is a 13-digit millisecond timestamp followed directly by the package
        // name.
        assertTrue(trackerPrefs.getString("last_added", "").matches("\\d{13}com\\.example\\.notes"));

        // Removing "last_added" makes the later check meaningful: it can only reappear if the
        // second add gets recorded.
        trackerPrefs.edit().remove("last_added").apply();
        send(Intent.ACTION_PACKAGE_REMOVED);
        String removal = PackageTracker.lastEvent;
        assertTrue(removal.matches("\\d{13}com\\.example\\.notes"));
        // An add that follows its own removal leaves lastEvent at the removal's value and writes
        // no "last_added". The receiver treats it as a repeat.
        send(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(removal, PackageTracker.lastEvent);
        assertNull(trackerPrefs.getString("last_added", null));
    }

    @Test
    public void aStaleStateEmptiesTheCacheAndIsTakenAfresh() throws Exception {
        // A refresh time two days back marks the tracker's state as stale.
        trackerPrefs.edit().putLong("refresh_time", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).apply();
        // The file only needs to exist, so that emptying the cache directory can be seen.
        assertTrue(new File(app.getCacheDir(), "junk").createNewFile());
        send(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(0, app.getCacheDir().listFiles().length);
        // A refresh time less than a minute old shows the stale case wrote a new refresh time
        // during this broadcast.
        assertTrue(System.currentTimeMillis() - trackerPrefs.getLong("refresh_time", 0L) < 60000L);
        assertTrue(trackerPrefs.getStringSet("packages", null).contains("com.example.notes"));
    }
}
