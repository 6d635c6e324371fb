/*
 * One screen with two modes, chosen by the extra at start: with no locked package it sets the
 * passcode, otherwise it asks for it before returning to that app. The confirm button drives both
 * modes. Set mode checks and saves the code, then returns RESULT_OK. Unlock mode compares against
 * the saved hash and finishes on a match, showing the locked app beneath. Back in unlock mode goes
 * to the home screen first.
 */
package com.xyz.clean.master.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.applock.AppLockPasscodeChecker;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.utils.CleanUtils;

/**
 * Sets the passcode (no extra; RESULT_OK once a passcode of at least four digits is saved), or
 * unlocks the app named by EXTRA_LOCKED_PACKAGE.
 */
public class AppLockPasscodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_LOCKED_PACKAGE = "locked_package";

    private EditText passcodeInput;
    private String lockedPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_passcode);
        passcodeInput = (EditText) findViewById(R.id.passcodeET);
        TextView titleText = (TextView) findViewById(R.id.passcode_title_TV);
        findViewById(R.id.passcode_confirm_btn).setOnClickListener(this);

        lockedPackage = getIntent().getStringExtra(EXTRA_LOCKED_PACKAGE);
        // In set mode only the title changes; the icon keeps its layout default.
        if (lockedPackage == null) {
            titleText.setText(R.string.passcode_set_title);
        } else {
            AppItem lockedApp = CleanUtils.getAppItem(this, lockedPackage);
            // If the app can't be found, title and icon keep their defaults, but the code is still
            // asked for.
            if (lockedApp != null) {
                ((ImageView) findViewById(R.id.passcode_app_icon_IV)).setImageDrawable(lockedApp.getIcon());
                titleText.setText(lockedApp.getLabel());
            }
        }
    }

    @Override
    public void onClick(View v) {
        String passcode = passcodeInput.getText().toString();
        if (lockedPackage == null) {
            // For example "123" and "12a4" are rejected while "0000" and "123456" are accepted;
            // there is no upper length.
            if (passcode.length() < 4 || !TextUtils.isDigitsOnly(passcode)) {
                passcodeInput.setError(getString(R.string.passcode_too_short));
                return;
            }
            AppLockPasscodeChecker.savePasscode(this, passcode);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (AppLockPasscodeChecker.matches(this, passcode)) {
            finish();
        } else {
            // The typed text stays in the field so it can be corrected.
            passcodeInput.setError(getString(R.string.passcode_wrong));
        }
    }

    /**
     * Leaving the unlock screen goes home, not back to the locked app.
     */
    @Override
    public void onBackPressed() {
        if (lockedPackage != null) {
            // Home starts first so the locked app isn't uncovered when this screen closes.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // In set mode back just closes, with no result set, so the caller gets RESULT_CANCELED.
        super.onBackPressed();
    }
}
