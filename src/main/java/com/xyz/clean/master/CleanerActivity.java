/*
 * Full-screen host for the clean guide fragment, which BaseActivity.showPage adds only when the
 * activity starts fresh.
 */
package com.xyz.clean.master;

import android.os.Bundle;

import com.xyz.clean.master.applock.ui.AppLockCleanFragment;
import com.xyz.clean.master.base.BaseActivity;

/**
 * Shows the clean guide page.
 */
public class CleanerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(savedInstanceState, new AppLockCleanFragment());
    }
}
