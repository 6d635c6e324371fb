/*
 * Explains why usage access is needed and, on the positive button, opens the system usage-access
 * settings for a result. There is no negative button; back or an outside tap dismisses it, since
 * dialogs are cancelable by default.
 */
package com.xyz.clean.master.applock.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.xyz.clean.master.R;

/**
 * Says why usage access is needed and opens its settings; the result reaches the activity as
 * request 1101.
 */
public class AppLockPermissionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.permission_usage_access_reason)
                .setPositiveButton(R.string.permission_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The hosting activity starts the request, not the fragment, so the
                        // activity's onActivityResult receives 1101 as it stands.
                        getActivity().startActivityForResult(
                                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1101);
                    }
                })
                .create();
    }
}
