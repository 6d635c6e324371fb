/*
 * Checks whether the app may read usage statistics, using the app-ops mode for this app's uid and
 * package.
 */
package com.xyz.permission.guide;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class PermissionGuideHelper {

    /**
     * Whether this app has been granted usage access.
     */
    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted. MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all
        // give false, and checkOpNoThrow reports a denial as a mode instead of throwing.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
