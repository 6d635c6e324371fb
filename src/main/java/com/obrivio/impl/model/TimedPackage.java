/*
 * Pairs a package name with a millisecond time and writes both as one string whose fixed-width
 * time prefix can be cut off again.
 */
package com.obrivio.impl.model;

import java.util.Locale;

public class TimedPackage {
    public final long timestamp;
    public final String packageName;

    public TimedPackage(long timestamp, String packageName) {
        this.timestamp = timestamp;
        this.packageName = packageName;
    }

    /**
     * The 13-digit millisecond time followed by the package name, as the receiver parses it back.
     */
    @Override
    public String toString() {
        // Zero-padding to 13 digits always puts the name at index 13; for example 5 and "a.b" give
        // "0000000000005a.b", and Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%013d%s", timestamp, packageName);
    }
}
