/*
 * Entry screen that sends four buttons to one click handler, which maps the tapped view's id to
 * the screen to open. Each creation also starts the due-config check and posts the resident
 * notification. The App Lock guide appears only on a fresh start while the saved app_lock_state is
 * false.
 */
package com.xyz.clean.master;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.xyz.clean.master.applock.ui.AppLockSelectActivity;
import com.xyz.clean.master.config.ConfigRequestService;
import com.xyz.clean.master.policy.NotificationHelper;
import com.xyz.clean.master.utils.CleanUtils;

/**
 * The launcher: asks for the config when due, posts the resident notification, offers App Lock
 * while it is off, and opens the boost, clean, cool and App Lock screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.boostBtn).setOnClickListener(this);
        findViewById(R.id.cleanBtn).setOnClickListener(this);
        findViewById(R.id.coolBtn).setOnClickListener(this);
        findViewById(R.id.appLockBtn).setOnClickListener(this);

        ConfigRequestService.requestConfigIfDue(this);
        NotificationHelper.getInstance().showResidentNotification(this, false);
        // A null bundle means a fresh start, so rotating the screen doesn't bring the guide back a
        // second time.
        if (savedInstanceState == null && !CleanUtils.getBoolean(this, false, "app_lock_state")) {
            CleanUtils.showAppLockGuide(getSupportFragmentManager(), 1);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.boostBtn:
                screen = BoostActivity.class;
                break;
            case R.id.cleanBtn:
                screen = CleanerActivity.class;
                break;
            case R.id.coolBtn:
                screen = CoolerActivity.class;
                break;
            // Any id other than the three above, here only appLockBtn, opens App Lock selection.
            default:
                screen = AppLockSelectActivity.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }
}
