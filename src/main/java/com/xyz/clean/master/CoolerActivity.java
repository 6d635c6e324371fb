/*
 * Full-screen host for the cool guide fragment, added through showPage only when there is no saved
 * state to restore.
 */
package com.xyz.clean.master;

import android.os.Bundle;

import com.xyz.clean.master.applock.ui.AppLockCoolFragment;
import com.xyz.clean.master.base.BaseActivity;

/**
 * Shows the cool guide page.
 */
public class CoolerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(savedInstanceState, new AppLockCoolFragment());
    }
}
