/*
 * Scales a byte count by powers of 1024 into a one-decimal number and a unit. For example, 1572864
 * bytes divides twice to 1.5 and gives "1.5" and "MB".
 */
package com.xyz.clean.master.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A byte count split into a number and its unit, e.g. 1536 gives "1.5" and "KB".
 */
public class MemorySizeInfo {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public String number;
    public String unit;

    public static MemorySizeInfo from(long bytes) {
        double size = bytes;
        int unitIndex = 0;
        // The unit index stops at GB, so larger sizes stay in GB: 2 TiB gives "2048" and "GB".
        // Values under 1024, including zero and negatives, stay in B.
        while (size >= 1024 && unitIndex < UNITS.length - 1) {
            size /= 1024;
            unitIndex ++;
        }
        MemorySizeInfo info = new MemorySizeInfo();
        // The "0.#" pattern keeps at most one decimal and drops a trailing zero, so 1024 gives
        // "1", not "1.0". US symbols keep the decimal point a dot whatever the device locale is.
        info.number = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(size);
        info.unit = UNITS[unitIndex];
        return info;
    }
}
