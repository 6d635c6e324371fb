/*
 * Full-screen host for the boost guide fragment; showPage adds it only on a fresh start, so a
 * recreated activity keeps the restored page.
 */
package com.xyz.clean.master;

import android.os.Bundle;

import com.xyz.clean.master.applock.ui.AppLockBoostFragment;
import com.xyz.clean.master.base.BaseActivity;

/**
 * Shows the boost guide page.
 */
public class BoostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(savedInstanceState, new AppLockBoostFragment());
    }
}
