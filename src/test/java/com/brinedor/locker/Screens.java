/*
 * Static helpers for Robolectric screen tests: they advance the paused main looper's clock, read
 * the next activity an Activity started, and set the installed packages and the
 * notification-listener setting.
 */
package com.brinedor.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared by the screen tests: taps that let the main looper run, the screen started next, device state. */
public final class Screens {

    public static void idle(long ms) {
        // Runs every main-looper task due within ms of simulated time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the view, lets 100 ms pass (tiles open their screens 100 ms after a tap), gives the screen started. */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
        // Null when the tap started no screen; name turns that into a null class name.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The type of the tip page that settings rows open 500 ms after the settings screen. */
    public static String tip(Activity activity) {
        idle(500);
        // Needs a started screen: with none, getNextStartedActivity returns null and this line
        // throws.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("operationType");
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package also gets an ApplicationInfo, whose name is set to the package name.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void notificationAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // The setting lists enabled listeners as package/class entries; one entry from this
        // package grants access, and an empty value removes it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                granted ? app.getPackageName() + "/a.B" : "");
    }
}
