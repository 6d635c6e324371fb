/*
 * Reads and writes strings in a private preferences file named "zendanex_base_prefs". Keys kept
 * here stay apart from the default preferences file that the app's own helpers use.
 */
package com.zendanex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The base library's own preferences file.
 */
public class PreferenceStore {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("zendanex_base_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Arguments run context, default, key, the same order as the app's CleanUtils helpers.
     */
    public static String getString(Context context, String defValue, String key) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String value, String key) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
