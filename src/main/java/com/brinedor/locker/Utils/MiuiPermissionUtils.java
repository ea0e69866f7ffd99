/*
 * Each method tries a MIUI Security Center activity named by its explicit class and, when the
 * device has no such activity, falls back to a standard Settings screen for this package. Both
 * launches go through start, which catches only the first failure.
 */
package com.brinedor.locker.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * Opens MIUI's permission screens for this app, or the system's own screen where MIUI's is
 * missing. Throws ActivityNotFoundException when neither can be opened.
 */
public class MiuiPermissionUtils {

    private static final String SECURITY_CENTER = "com.miui.securitycenter";

    /**
     * The permission editor, where MIUI grants drawing over other apps.
     */
    public static void openFloatingWindowSettings(View view) {
        Context context = view.getContext();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The explicit component makes the launch throw ActivityNotFoundException on devices
        // without this activity, which triggers the fallback.
        intent.setClassName(SECURITY_CENTER, "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // From API 23 the system has its own overlay permission screen; earlier versions only
        // offer the app details screen.
        Intent fallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(context))
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(context));
        start(context, intent, fallback);
    }

    /**
     * MIUI's auto-start list, so the lock services come back after a reboot.
     */
    public static void openAutoStartSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(SECURITY_CENTER, "com.miui.permcenter.autostart.AutoStartManagementActivity");
        start(activity, intent, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(activity)));
    }

    private static Uri packageUri(Context context) {
        // The package: scheme points the settings screen at this app.
        return Uri.parse("package:" + context.getPackageName());
    }

    private static void start(Context context, Intent intent, Intent fallback) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // There is no catch here, so a failure of the fallback reaches the caller.
            context.startActivity(fallback);
        }
    }
}
