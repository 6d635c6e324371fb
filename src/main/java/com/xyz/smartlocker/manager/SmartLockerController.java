/*
 * Reads the user's smart-locker on/off switch from the default shared preferences.
 */
package com.xyz.smartlocker.manager;

import android.content.Context;
import android.preference.PreferenceManager;

public class SmartLockerController {

    /**
     * The user's smart-locker switch, off by default.
     */
    public static boolean isUserEnabled(Context context) {
        // This is the same default preferences file that CleanUtils reads and writes.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("smart_locker_user_enabled", false);
    }
}
