package com.xyz.clean.master.applock.adapter.item;

/**
 * The list's top row; AppLockAdapter gives its text.
 */
public class AppLockSectionHeader implements AppLockListItem {
}
