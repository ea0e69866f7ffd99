/*
 * Detects whether this app may receive notifications, using the notification listener list from
 * API 18 on or the enabled accessibility services before it. It also opens the matching settings
 * screen so the user can grant that access. It also holds a public static counter that any code
 * may read or change.
 */
package com.brinedor.locker.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

/**
 * Checks for the access the app needs to read notifications, and opens the screen that grants it.
 */
public class AppCounter {

    /**
     * Shared counter; the lock screen reads it when its theme page comes back into view.
     */
    public static int count;

    /**
     * Notification listener access (API 18 and up).
     */
    public static boolean hasNotificationAccess(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Before API 18 notifications reach the app through its accessibility service.
     */
    public static boolean hasLegacyNotificationAccess(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting lists enabled services as package/class names, so the package followed by a
        // slash matches any of this app's services; a missing or empty setting means none are
        // enabled.
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }

    /**
     * Opens the notification access list, or the accessibility settings before API 18.
     */
    public static void openNotificationAccessSettings(Context context) {
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
                : Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
