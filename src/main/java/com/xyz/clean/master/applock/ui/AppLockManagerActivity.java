/*
 * Builds the locked-app list from the saved set: a section header, then a checked row for each
 * locked package still installed. The activity listens to the adapter. Each toggle edits the
 * working set, saves a copy to preferences and pushes it to AppLockManager, so the running service
 * sees it without a restart.
 */
package com.xyz.clean.master.applock.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.applock.AppLockManager;
import com.xyz.clean.master.applock.adapter.AppLockAdapter;
import com.xyz.clean.master.applock.adapter.item.AppLockItem;
import com.xyz.clean.master.applock.adapter.item.AppLockListItem;
import com.xyz.clean.master.applock.adapter.item.AppLockSectionHeader;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.utils.CleanUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the locked apps, checked; unchecking one unlocks it.
 */
public class AppLockManagerActivity extends BaseActivity implements AppLockAdapter.OnAppCheckedListener {
    private Set<String> lockedPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_manager);

        // Copied into a new HashSet so edits never touch the instance the preferences returned.
        lockedPackages = new HashSet<>(CleanUtils.getStringSet(this, new HashSet<String>(),
                "app_lock_packages"));
        List<AppLockListItem> items = new ArrayList<>();
        items.add(new AppLockSectionHeader());
        for (String packageName : lockedPackages) {
            AppItem app = CleanUtils.getAppItem(this, packageName);
            // Packages no longer installed get no row but stay in lockedPackages, and so in every
            // later save.
            if (app != null) {
                AppLockItem item = new AppLockItem(app.getIcon(), app.getLabel(), packageName);
                item.setChecked(true);
                items.add(item);
            }
        }

        RecyclerView lockedListView = (RecyclerView) findViewById(R.id.lockedRV);
        lockedListView.setLayoutManager(new LinearLayoutManager(this));
        // true makes the section header read as the locked list.
        AppLockAdapter adapter = new AppLockAdapter(true);
        adapter.setItems(items);
        adapter.setOnAppCheckedListener(this);
        lockedListView.setAdapter(adapter);
    }

    @Override
    public void onAppCheckChanged(AppLockItem appItem, boolean checked) {
        // Tapping an unchecked row again adds the package back, so an uncheck can be undone.
        if (checked) {
            lockedPackages.add(appItem.getPackageName());
        } else {
            lockedPackages.remove(appItem.getPackageName());
        }
        // Saved as a fresh copy so later edits to lockedPackages can't change what preferences
        // were given.
        CleanUtils.putStringSet(this, new HashSet<>(lockedPackages), "app_lock_packages");
        // AppLockManager copies the set in, so the working set can be passed as it is.
        AppLockManager.getInstance().setLockedPackages(lockedPackages);
    }
}
