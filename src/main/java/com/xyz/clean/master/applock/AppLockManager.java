/*
 * Process-wide registry of locked package names behind a lazily made singleton. setLockedPackages
 * replaces the whole set, and AppLockService polls isLocked. Both run under the instance lock, so
 * a check never sees a half-replaced set. The recommended list is fixed and needs no lock.
 */
package com.xyz.clean.master.applock;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Knows which packages are locked, and which apps are worth locking by default.
 */
public class AppLockManager {
    /**
     * Privacy-sensitive apps: messaging, mail, gallery, contacts and social.
     */
    private static final List<String> RECOMMENDED_PACKAGES = Arrays.asList(
            "com.android.mms", "com.google.android.apps.messaging", "com.whatsapp",
            "org.telegram.messenger", "com.facebook.orca", "com.google.android.gm",
            "com.android.email", "com.android.gallery3d", "com.google.android.apps.photos",
            "com.android.contacts", "com.google.android.contacts", "com.facebook.katana",
            "com.instagram.android", "com.twitter.android");

    private static AppLockManager instance;

    private final Set<String> lockedPackages = new HashSet<>();

    /**
     * synchronized so two first callers can't each make an instance.
     */
    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public boolean isRecommended(String packageName) {
        // A linear search over 14 names with an exact, case-sensitive match.
        return RECOMMENDED_PACKAGES.contains(packageName);
    }

    /**
     * The set is copied in, so later changes to the caller's set take effect only when it is
     * passed again; a null argument makes addAll throw.
     */
    public synchronized void setLockedPackages(Set<String> packages) {
        lockedPackages.clear();
        lockedPackages.addAll(packages);
    }

    public synchronized boolean isLocked(String packageName) {
        return lockedPackages.contains(packageName);
    }
}
