/*
 * Deletes everything under the app's cache directory, depth first, and leaves the directory itself
 * in place.
 */
package com.obrivio.impl.cache;

import android.content.Context;

import java.io.File;

public class CacheCleaner {

    /**
     * Empties the app's cache directory.
     */
    public static void clean(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion; children are deleted
        // first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is ignored, so a file that can't be deleted stays without notice.
        file.delete();
    }
}
