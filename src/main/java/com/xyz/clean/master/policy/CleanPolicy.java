/*
 * Computes the figures and flags the cleaning screens show: estimated junk to free, a clean
 * percentage, a boost score, whether each action ran recently, and switches read from remote
 * config. The time-based results read the timestamps latest_cleaned, latest_boosted and
 * latest_cooled from default shared preferences. Without a Context, each "recently" check reports
 * the action as recent.
 */
package com.xyz.clean.master.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.xyz.clean.master.config.remote.RemoteConfig;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.utils.StorageStats;
import com.xyz.smartlocker.manager.SmartLockerController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class CleanPolicy {

    /**
     * The estimate is a share of StorageStats.getJunkSize() that grows with time since the last
     * clean, along 1 - (1 - t)^3 over 0x9A7EC800 ms (2,592,000,000 ms, 30 days). After a real
     * clean the share runs from 1% to 30%; with only the install time it runs from 10% to 30%. For
     * example, 15 days after a clean gives t = 0.5 and pct = 0.875, so the share is 0.01 + 0.875 *
     * 0.29, about 26.4%.
     */
    public static long estimateSavings(Context ctx) {
        long savings = 0L;
        double total = StorageStats.getJunkSize();
        if (ctx == null) {
            return (long) (total / 10.0);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        long ts = prefs.getLong("latest_cleaned", 0L);
        boolean hasTs = ts > 0L;
        if (!hasTs) {
            ts = CleanUtils.getInstallTime(ctx);
        }
        long elapsed = Math.abs(System.currentTimeMillis() - ts);
        double pct;
        // This branch is reached only when the install time is also 0, which keeps the share at
        // its minimum.
        if (ts == 0L) {
            pct = 0.0;
        } else if (elapsed >= 0x9A7EC800L) {
            pct = 1.0;
        } else {
            double elapsedPct = elapsed * 1.0 / 0x9A7EC800L;
            pct = 1.0 - Math.pow(1.0 - elapsedPct, 3.0);
        }
        if (hasTs) {
            savings = (long) ((0.01f + pct * 0.29f) * total);
        } else {
            savings = (long) ((0.1f + pct * 0.2f) * total);
        }
        return savings;
    }

    public static int getCleanPercent(Context ctx) {
        long savings = estimateSavings(ctx);
        long total = CleanUtils.getTotalSize();
        // With nothing to estimate, a random value in 30..79 is returned, so repeated calls can
        // differ.
        if (savings <= 0 || total <= 0) {
            return new Random().nextInt(50) + 30;
        }
        int percent = (int) ((savings * 100) / total + 0.5f);
        // Results 0..12 are raised to 13..25; for example, 5 becomes 18.
        if (percent < 13) {
            return percent + 13;
        }
        return percent;
    }

    /**
     * Drawn once when the class loads, in the range 71..75, so the score stays the same for the
     * whole process.
     */
    private static final int baseScore = new Random().nextInt(5) + 71;

    public static int getBoostScore(Context ctx) {
        int score = baseScore;
        if (ctx == null) {
            return score;
        }
        long ts = PreferenceManager.getDefaultSharedPreferences(ctx).getLong(
                "latest_boosted", 0L);
        long duration = Math.abs(System.currentTimeMillis() - ts);
        // Within 0x1B7740 ms (1,800,000 ms, 30 minutes) of a boost, the score scales linearly from
        // 70% back to 100%. For example, a base of 73 at 15 minutes gives 0.85 * 73 = 62. A
        // missing timestamp of 0 leaves the base score unchanged.
        if (duration <= 0x1B7740L) {
            score = (int) ((0.7f + ((1.0f * duration * 0.3f) / 1.8E6f)) * score);
        }
        return score;
    }

    public static boolean isRecentlyCleaned(Context ctx) {
        if (ctx == null) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        long ts = prefs.getLong("latest_cleaned", 0L);
        // 600,000 ms is 10 minutes. A timestamp that was never set reads as 0, which gives false.
        return Math.abs(System.currentTimeMillis() - ts) <= 600000L;
    }

    public static boolean isRecentlyBoosted(Context ctx) {
        if (ctx == null) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        long ts = prefs.getLong("latest_boosted", 0L);
        return Math.abs(System.currentTimeMillis() - ts) <= 1800000L;
    }

    public static float randomFactor(Random rand) {
        if (rand == null) {
            rand = new Random();
        }
        // nextInt(7) picks 0..6, so the result is one of 2.0, 2.3, and so on up to 3.8.
        return 2.0f + (rand.nextInt(7) * 0.3f);
    }

    public static float getCoolerLevel(Context ctx) {
        return CleanUtils.getCoolerLevel(ctx);
    }

    public static boolean isRecentlyCooled(Context ctx) {
        if (ctx == null) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        long ts = prefs.getLong("latest_cooled", 0L);
        return Math.abs(System.currentTimeMillis() - ts) <= 600000L;
    }

    public static boolean shouldShowBanner(Context ctx) {
        // Locker modes 1 and 2 both hide the banner. Any other mode shows it only while the user
        // has not enabled the locker, the opposite of what isPromoEnabled returns for those modes.
        switch (RemoteConfig.getLockerMode()) {
            case 1:
            case 2: {
                return false;
            }
        }
        return !SmartLockerController.isUserEnabled(ctx);
    }

    public static boolean isPromoEnabled(Context ctx) {
        switch (RemoteConfig.getLockerMode()) {
            case 1: {
                return false;
            }
            case 2: {
                return true;
            }
        }
        return SmartLockerController.isUserEnabled(ctx);
    }

    public static boolean hasUpdateFlag() {
        JSONArray arr = RemoteConfig.getVersionList();
        if (arr == null || arr.length() == 0) {
            return false;
        }
        int size = arr.length();
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            list.add(arr.optString(i));
        }
        // Returns true only if one of the remote version entries is exactly the string 1.0.1.
        return list.contains("1.0.1");
    }

    public static boolean isAppLockAbsent() {
        // A null lock type also counts as absent, because equals is called on the literal.
        return !"app_lock".equals(RemoteConfig.getLockType());
    }

}
