/*
 * Keeps one random UUID per install in PreferenceStore. The first load creates and stores the id,
 * and every later load returns the same stored id wrapped in an AdIdRecord.
 */
package com.zendanex.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The advertising id to use when Play services can't give one: a random id made once and kept in
 * PreferenceStore.
 */
public class FallbackAdIdProvider {

    public static AdIdRecord load(Context context) {
        String id = PreferenceStore.getString(context, "", "zendanex_util_fallback_ad_id_key");
        // An empty stored string is treated like a missing one, so it too gets replaced with a
        // fresh UUID.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so a load right after this one
            // reads the same id even before the disk write finishes.
            PreferenceStore.putString(context, id, "zendanex_util_fallback_ad_id_key");
        }
        return new AdIdRecord(id);
    }

    public static class AdIdRecord {
        private final String id;

        /**
         * The constructor is package-private, so outside code gets records only through load.
         */
        AdIdRecord(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
