/*
 * App row that adds a mutable checked flag to the app's icon, label and package name. It starts
 * unchecked, and AppLockAdapter flips it on each tap.
 */
package com.xyz.clean.master.applock.adapter.item;

import android.graphics.drawable.Drawable;

import com.xyz.clean.master.model.AppItem;

/**
 * An app row, checked when the app is (to be) locked.
 */
public class AppLockItem extends AppItem implements AppLockListItem {
    private boolean checked;

    public AppLockItem(Drawable icon, String label, String packageName) {
        super(icon, label, packageName);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
