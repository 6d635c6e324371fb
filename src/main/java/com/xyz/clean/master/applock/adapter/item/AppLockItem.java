package com.xyz.clean.master.applock.adapter.item;

import android.graphics.drawable.Drawable;

public class AppLockItem implements AppLockListItem {
    private final Drawable icon;
    private final String label;
    private final String packageName;
    private boolean checked;

    public AppLockItem(Drawable icon, String label, String packageName) {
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
