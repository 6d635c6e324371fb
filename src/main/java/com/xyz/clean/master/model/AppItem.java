/*
 * Immutable record of one installed app, holding its icon, display label and package name.
 * CleanUtils builds these from the package manager, and lists sort them by label.
 */
package com.xyz.clean.master.model;

import android.graphics.drawable.Drawable;

public class AppItem {
    private final Drawable icon;
    private final String label;
    private final String packageName;

    public AppItem(Drawable icon, String label, String packageName) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
