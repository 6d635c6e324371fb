/*
 * Stores the App Lock passcode as an MD5 hex string in the default shared preferences and checks
 * entries against it. All three public methods use one preference key, so savePasscode must run
 * before matches can return true.
 */
package com.xyz.clean.master.applock;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zendanex.base.utils.DeviceInfo;

/**
 * Keeps the App Lock passcode, as its MD5 hash only.
 */
public class AppLockPasscodeChecker {

    public static boolean needsPasscode(Context context) {
        return getSavedHash(context) == null;
    }

    public static void savePasscode(Context context, String passcode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("app_lock_passcode_hash", DeviceInfo.md5Hex(passcode)).apply();
    }

    public static boolean matches(Context context, String passcode) {
        // With no saved hash, equals(null) returns false, so every passcode fails.
        return DeviceInfo.md5Hex(passcode).equals(getSavedHash(context));
    }

    private static String getSavedHash(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("app_lock_passcode_hash", null);
    }
}
