/*
 * Wraps the DevicePolicyManager calls for this app's own device admin: check whether it is active,
 * ask the user to activate it, then set the inactivity limit. setLockTimeout needs an active
 * admin, so callers run requestActivation first and wait for its result.
 */
package com.brinedor.locker.Utils;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Auto lock through device admin: the system locks the screen after the given inactivity time.
 */
public class LockDelayUtils {

    /**
     * The app's device admin component (manifest: res/xml/lock_admin.xml, force-lock policy).
     */
    public static class AdminReceiver extends DeviceAdminReceiver {
    }

    private static ComponentName getAdmin(Context context) {
        // Names the empty receiver class; every call must use this same component so the system
        // matches it to the activation.
        return new ComponentName(context, AdminReceiver.class);
    }

    private static DevicePolicyManager getPolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static boolean isActive(Context context) {
        return getPolicyManager(context).isAdminActive(getAdmin(context));
    }

    /**
     * Asks the user to activate the admin; the answer comes to onActivityResult with requestCode.
     */
    public static void requestActivation(Activity activity, int requestCode) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdmin(activity));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the longest inactivity, in ms, before the screen locks. Does nothing while inactive.
     */
    public static void setLockTimeout(Context context, long timeoutMs) {
        if (isActive(context)) {
            // Example: 30000 gives 30 seconds. The guard above avoids the SecurityException the
            // system raises for an admin that is not active.
            getPolicyManager(context).setMaximumTimeToLock(getAdmin(context), timeoutMs);
        }
    }
}
