/*
 * Common base for the screens: shows the up arrow when there is an action bar and treats up
 * exactly like back. A subclass that overrides onBackPressed therefore gets the same handling for
 * both.
 */
package com.xyz.clean.master.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: the action bar shows the up arrow, which goes back.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows a page as the whole screen, once.
     */
    protected void showPage(Bundle savedInstanceState, Fragment page) {
        // A recreated activity already has the restored fragment; replacing it again would drop
        // that fragment and its state.
        if (savedInstanceState == null) {
            // android.R.id.content is the window's content area, so the page fills the screen.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
        }
    }
}
