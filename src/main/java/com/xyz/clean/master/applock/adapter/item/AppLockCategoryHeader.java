/*
 * A header row with a fixed title, which AppLockAdapter shows as the row's text.
 */
package com.xyz.clean.master.applock.adapter.item;

public class AppLockCategoryHeader implements AppLockListItem {
    private final String title;

    public AppLockCategoryHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
