/*
 * Decides whether usage access must be asked for, and whether it is held, from the API level, from
 * whether the settings screen exists, and from AppOpsManager's mode for this app's uid.
 */
package com.brinedor.locker.Utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access, which the app lock needs from API 21 on to see the app in the foreground.
 */
public class PermissionUtils {

    /**
     * True from API 21 when the system has a usage access screen to grant it in.
     */
    public static boolean isUsageAccessRequired(Context context) {
        // resolveActivity gives null when no activity handles the usage access screen.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                .resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Before API 21 no grant is needed, so this is true there.
     */
    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports the mode without throwing. Any mode other than MODE_ALLOWED,
        // including MODE_DEFAULT, counts as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
