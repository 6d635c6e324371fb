/*
 * Measures used space on the internal data partition through StatFs.
 */
package com.xyz.clean.master.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageStats {

    /**
     * The bytes in use on the internal data storage.
     */
    public static long getJunkSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Used bytes are total minus available. For example, 64 GiB total with 24 GiB available
        // gives 40 GiB. Blocks reserved for the system count as used.
        return statFs.getTotalBytes() - statFs.getAvailableBytes();
    }
}
