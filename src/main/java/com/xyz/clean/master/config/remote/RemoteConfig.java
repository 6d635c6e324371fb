/*
 * Holds the config as one static JSONObject. load reads the saved string at start, and update
 * replaces it from a fetch and saves the raw text. The getters read keys with defaults, so a
 * missing key never throws.
 */
package com.xyz.clean.master.config.remote;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last fetched config; kept in preferences too, so it stays in force across starts.
 */
public class RemoteConfig {
    /**
     * Starts empty so the getters work even before load.
     */
    private static JSONObject config = new JSONObject();

    /**
     * Loads the saved config; the Application calls it at start.
     */
    public static void load(Context context) {
        try {
            config = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("remote_config", "{}"));
        } catch (JSONException e) {
            // A corrupt saved string falls back to empty; the bad text stays saved until the next
            // update.
            config = new JSONObject();
        }
    }

    /**
     * Takes a fetched config and saves it; a malformed one throws and leaves the config as it was.
     */
    static void update(Context context, String json) throws JSONException {
        // Parsed first: if this throws, neither the field nor the preferences change.
        config = new JSONObject(json);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("remote_config", json).apply();
    }

    public static int getLockerMode() {
        // 0 when the key is absent or not a number.
        return config.optInt("locker_mode", 0);
    }

    public static int getNotificationMode() {
        return config.optInt("notification_mode", 0);
    }

    public static String getLockType() {
        // null when the key is absent.
        return config.optString("lock_type", null);
    }

    public static JSONArray getVersionList() {
        // null when the key is absent or not an array.
        return config.optJSONArray("version_list");
    }
}
