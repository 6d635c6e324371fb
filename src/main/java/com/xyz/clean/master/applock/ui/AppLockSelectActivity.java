/*
 * Lets the user pick apps to lock, then turns app locking on. Installed apps are split on the work
 * thread into a preselected group and the rest, then shown in the RecyclerView. The adapter
 * reports checks back, so selectedApps and the button label stay in step. The lock button saves
 * the chosen packages and leads through passcode setup and the permission dialog, each returning
 * through onActivityResult, until finishLocking enables the lock, starts AppLockService and opens
 * the manager screen. Back and Up offer an exit guide once before leaving.
 */
package com.xyz.clean.master.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendanex.base.utils.ThreadHelper;
import com.xyz.clean.master.R;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.applock.AppLockManager;
import com.xyz.clean.master.applock.AppLockPasscodeChecker;
import com.xyz.clean.master.applock.adapter.AppLockAdapter;
import com.xyz.clean.master.applock.adapter.item.AppLockCategoryHeader;
import com.xyz.clean.master.applock.adapter.item.AppLockItem;
import com.xyz.clean.master.applock.adapter.item.AppLockListItem;
import com.xyz.clean.master.applock.adapter.item.AppLockSectionHeader;
import com.xyz.clean.master.applock.service.AppLockService;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.utils.EventTracker;
import com.xyz.permission.guide.PermissionGuideHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockSelectActivity extends BaseActivity implements View.OnClickListener,
        AppLockAdapter.OnAppCheckedListener {
    private RecyclerView appListView;
    private Button lockButton;
    private ProgressBar loadingProgressBar;

    /**
     * Set on the first Back or Up press, so the exit guide is offered at most once; later presses
     * leave.
     */
    private boolean exitPromptShown;
    /**
     * The adapter is given this list once in initRecyclerView; showApps appends to it and then
     * calls notifyDataSetChanged.
     */
    private final List<AppLockListItem> displayItems = new ArrayList<>();
    /**
     * Items the user currently has checked. Its size drives the lock button's text and enabled
     * state, and the count in the final toast.
     */
    private final List<AppLockItem> selectedApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_select);

        findViews();
        initRecyclerView();
        initListeners();
        loadApps();
    }

    private void findViews() {
        appListView = (RecyclerView) findViewById(R.id.selectRV);
        lockButton = (Button) findViewById(R.id.lockBtn);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(linearLayoutManager);
        AppLockAdapter adapter = new AppLockAdapter(false);
        appListView.setAdapter(adapter);
        adapter.setItems(displayItems);
        adapter.setOnAppCheckedListener(this);
    }

    private void initListeners() {
        lockButton.setOnClickListener(this);
    }

    private void loadApps() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        appListView.setVisibility(View.GONE);
        ThreadHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<AppItem> allApps = CleanUtils.getInstalledApps(getApplicationContext());
                Set<String> lockedPackages = CleanUtils.getStringSet(getApplicationContext(),
                        null, "app_lock_packages");
                final List<AppLockItem> recommendList = new ArrayList<>();
                final List<AppLockItem> otherList = new ArrayList<>();

                for (AppItem appInfo: allApps) {
                    String packageName = appInfo.getPackageName();
                    // A saved set from an earlier lock takes priority, and its packages are
                    // preselected. With no saved set, AppLockManager's recommendation decides
                    // which apps are preselected.
                    if (lockedPackages != null) {
                        if (lockedPackages.contains(packageName)) {
                            recommendList.add(new AppLockItem(appInfo.getIcon(), appInfo.getLabel(), packageName));
                        } else {
                            otherList.add(new AppLockItem(appInfo.getIcon(), appInfo.getLabel(), packageName));
                        }
                    } else {
                        if (AppLockManager.getInstance().isRecommended(packageName)) {
                            recommendList.add(new AppLockItem(appInfo.getIcon(), appInfo.getLabel(), packageName));
                        } else {
                            otherList.add(new AppLockItem(appInfo.getIcon(), appInfo.getLabel(), packageName));
                        }
                    }
                }

                // The lists are built off the main thread and handed to showApps on the main
                // thread, which alone appends to displayItems.
                ThreadHelper.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showApps(recommendList, otherList);
                    }
                });
            }
        });
    }

    /**
     * Builds the rows in this order: a section header; then, only if something is recommended, a
     * recommend header, the recommended apps (checked and added to selectedApps) and an other
     * header; then all other apps. With 3 recommended and 10 other apps that is 1 + 1 + 3 + 1 + 10
     * = 16 rows and a button reading 3. With none recommended it is 1 + 10 rows and a count of 0.
     */
    private void showApps(List<AppLockItem> recommendList, List<AppLockItem> otherList) {
        loadingProgressBar.setVisibility(View.GONE);
        appListView.setVisibility(View.VISIBLE);
        displayItems.add(new AppLockSectionHeader());
        if (recommendList.size() > 0) {
            displayItems.add(new AppLockCategoryHeader(getString(R.string.app_lock_category_recommend)));
            for (AppLockItem recommendedApp: recommendList) {
                recommendedApp.setChecked(true);
                displayItems.add(recommendedApp);
                selectedApps.add(recommendedApp);
            }
            displayItems.add(new AppLockCategoryHeader(getString(R.string.app_lock_category_other)));
        }
        displayItems.addAll(otherList);
        lockButton.setText(getString(R.string.lock_now, selectedApps.size()));
        appListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        // Up and title clicks follow the same one-time exit prompt as Back, but leave through
        // finish() instead of the default back handling.
        if (itemId == android.R.id.home || itemId == android.R.id.title) {
            if (!exitPromptShown) {
                exitPromptShown = true;
                // A false result from showExitGuide exits at once; a true result keeps the screen
                // open for this press.
                if (!CleanUtils.showExitGuide(getSupportFragmentManager(), this)) {
                    exitActivity();
                }
            } else {
                exitActivity();
            }
            handled = true;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        if (!exitPromptShown) {
            exitPromptShown = true;
            if (CleanUtils.showExitGuide(getSupportFragmentManager(), this)) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onAppCheckChanged(AppLockItem appItem, boolean checked) {
        if (checked) {
            selectedApps.add(appItem);
        } else {
            selectedApps.remove(appItem);
        }

        lockButton.setText(getString(R.string.lock_now, selectedApps.size()));
        // The button is disabled when the count drops to 0 and re-enabled on the next check.
        lockButton.setEnabled(selectedApps.size() > 0);
    }

    @Override
    public void onClick(View v) {
        if (selectedApps.size() > 0) {
            Set<String> selectedAppPackages = new HashSet<>(selectedApps.size());
            for (AppLockItem appItem: selectedApps) {
                selectedAppPackages.add(appItem.getPackageName());
                AppLockManager.getInstance().setLockedPackages(selectedAppPackages);
            }

            // The packages are saved under app_lock_packages, the same key loadApps reads, so the
            // next visit preselects exactly these apps.
            CleanUtils.putStringSet(getApplicationContext(), selectedAppPackages,
                    "app_lock_packages");

            // The flow runs in order: passcode setup first if needed (request 1000), then the
            // permission dialog if permission is missing. finishLocking runs only once both are
            // satisfied.
            if (AppLockPasscodeChecker.needsPasscode(getApplicationContext())) {
                Intent intent = new Intent(this, AppLockPasscodeActivity.class);
                startActivityForResult(intent, 1000);
            } else {
                if (!PermissionGuideHelper.hasPermission(getApplicationContext())) {
                    showPermissionDialog();
                } else {
                    finishLocking();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000 is the passcode screen. OK continues; any other result, including a cancel,
        // closes this screen.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                onPasscodeSetResult();
            } else {
                exitActivity();
            }
        } else if (requestCode == 1101) {
            if (!PermissionGuideHelper.hasPermission(getApplicationContext())) {
                Toast.makeText(this, R.string.permission_lack, Toast.LENGTH_SHORT).show();
            } else {
                // The flag is stored before logging, so this event is sent only the first time.
                if (!CleanUtils.getBoolean(getApplicationContext(), false,
                        "app_lock_permission_success_sent")) {
                    CleanUtils.putBoolean(getApplicationContext(), true,
                            "app_lock_permission_success_sent");
                    EventTracker.logEvent("CATEGORY_APP_LOCK_SET",
                            "app_lock_permission_success", null);
                }
                finishLocking();
            }
        }
    }

    /**
     * Reached after a successful passcode setup. It logs its one-time event, then takes the same
     * permission branch as onClick.
     */
    private void onPasscodeSetResult() {
        if (!CleanUtils.getBoolean(getApplicationContext(), false,
                "app_lock_passcode_success_sent")) {
            CleanUtils.putBoolean(getApplicationContext(), true,
                    "app_lock_passcode_success_sent");
            EventTracker.logEvent("CATEGORY_APP_LOCK_SET",
                    "app_lock_passcode_success", null);
        }

        if (!PermissionGuideHelper.hasPermission(getApplicationContext())) {
            showPermissionDialog();
        } else {
            finishLocking();
        }
    }

    private void exitActivity() {
        finish();
    }

    private void finishLocking() {
        if (!CleanUtils.getBoolean(getApplicationContext(), false,
                "app_lock_set_success_sent")) {
            CleanUtils.putBoolean(getApplicationContext(), true,
                    "app_lock_set_success_sent");
            EventTracker.logEvent("CATEGORY_APP_LOCK_SET",
                    "app_lock_set_success", null);
        }

        Toast.makeText(this, getString(R.string.apps_locked_for_protection, selectedApps.size()),
                Toast.LENGTH_LONG).show();
        // app_lock_state marks locking as on. The enable time is written only when the stored
        // value is 0 or less, so locking again keeps the first enable time.
        CleanUtils.putBoolean(getApplicationContext(), true, "app_lock_state");
        long enableTime = CleanUtils.getLong(getApplicationContext(), 0L,
                "app_lock_enable_time");
        if (enableTime <= 0) {
            CleanUtils.putLong(getApplicationContext(), System.currentTimeMillis(),
                    "app_lock_enable_time");
        }

        // From Android 8.0 (API 26) the service is started with startForegroundService; earlier
        // versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, AppLockService.class));
        } else {
            startService(new Intent(this, AppLockService.class));
        }
        // The manager screen replaces this one, and finish removes the selection screen from the
        // back stack.
        startActivity(new Intent(this, AppLockManagerActivity.class));
        finish();
    }

    private void showPermissionDialog() {
        AppLockPermissionDialog dialog = new AppLockPermissionDialog();
        dialog.show(getSupportFragmentManager(), null);
    }
}
