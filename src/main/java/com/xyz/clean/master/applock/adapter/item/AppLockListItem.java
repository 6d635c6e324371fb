package com.xyz.clean.master.applock.adapter.item;

/**
 * A row of the App Lock list: a header or an app.
 */
public interface AppLockListItem {
}
