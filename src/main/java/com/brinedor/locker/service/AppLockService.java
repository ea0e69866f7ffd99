/*
 * Polls the foreground app every 500 ms on the main thread and shows or hides the lock overlay.
 * checkForegroundApp tracks which app is in front and records when an unlocked app is left.
 * Through isUnlocked, it decides whether the app now in front still counts as unlocked under the
 * current mode. The overlay's listener reports a correct password or a close, and the receiver
 * drops unlocks at screen off and reloads the locked list. onDestroy stops polling before it
 * removes the overlay.
 */
package com.brinedor.locker.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.brinedor.locker.LockerEvents;
import com.brinedor.locker.applock.AppLockView;
import com.brinedor.locker.applock.DayCounter;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;

import java.util.HashMap;

/**
 * Watches the app in the foreground and covers each locked app ("SelectedToLocked") with an
 * AppLockView in an overlay window until its password is entered. After an unlock the app stays
 * open while it is in the foreground; once left it locks again at once (AppLockMode 0), at the
 * next screen off (1), or AppLockDelay ms after it was left (2).
 */
public class AppLockService extends Service {

    /**
     * Polling period in ms; a locked app can be visible for up to this long before the overlay
     * covers it.
     */
    private static final long CHECK_INTERVAL = 500;
    /** Left time of an unlocked app that is still in the foreground. */
    private static final long STILL_OPEN = Long.MAX_VALUE;

    private Handler handler;
    private WindowManager windowManager;
    /**
     * Locked packages from SelectedToLocked, matched as ";name;"; reloaded when the
     * selectAppForLock broadcast arrives.
     */
    private String lockedPackages = "";
    /**
     * Package last seen in front; it is kept when a poll finds no foreground event, so the lock
     * state follows the last known app.
     */
    private String foregroundPackage;
    /** Unlocked apps, each with the time it was left. */
    private final HashMap<String, Long> unlockedPackages = new HashMap<String, Long>();
    /** An app whose lock was closed without the password; not locked again until it is left. */
    private String closedPackage;
    /**
     * At most one overlay exists at a time; lockViewPackage names the app it covers.
     */
    private AppLockView lockView;
    private String lockViewPackage;

    public static void startLockService(Context context) {
        context.startService(new Intent(context, AppLockService.class));
    }

    public static void stopLockService(Context context) {
        context.stopService(new Intent(context, AppLockService.class));
    }

    /**
     * Reposts itself after each check until onDestroy removes it, so the check runs every
     * CHECK_INTERVAL on the handler's thread.
     */
    private final Runnable checkForeground = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Modes 0 and 1 forget all unlocks at screen off, so every locked app asks again
                // afterwards; mode 2 keeps its left times and its delay goes on running.
                if (PrefsHelper.getInt(AppKeys.appLockMode, 0) != 2) {
                    unlockedPackages.clear();
                }
            } else {
                // The only other registered action is selectAppForLock, which reloads the locked
                // list.
                lockedPackages = PrefsHelper.getString("SelectedToLocked", "");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LockerEvents.logAppLockServiceStart();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lockedPackages = PrefsHelper.getString("SelectedToLocked", "");
        IntentFilter filter = new IntentFilter("selectAppForLock");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
        // Created in onCreate, which runs on the main thread, so the polling runnable runs there
        // too, as does the receiver registered without a handler.
        handler = new Handler();
        handler.post(checkForeground);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Polling stops first so no check can show a new overlay after the current one is removed.
        handler.removeCallbacks(checkForeground);
        unregisterReceiver(receiver);
        hideLockView();
        LockerEvents.logAppLockServiceStop();
        super.onDestroy();
    }

    private void checkForegroundApp() {
        long now = System.currentTimeMillis();
        String packageName = getForegroundPackage();
        if (packageName != null && !packageName.equals(foregroundPackage)) {
            // Stamps the time the previous app was left, but only if it was unlocked; this starts
            // the mode 2 delay.
            if (unlockedPackages.containsKey(foregroundPackage)) {
                unlockedPackages.put(foregroundPackage, now);
            }
            foregroundPackage = packageName;
            // A closed lock holds only until the app is left.
            closedPackage = null;
            // Checked before the entry is overwritten: an app still unlocked under the mode goes
            // back to STILL_OPEN, and one whose unlock has run out loses its entry.
            if (isUnlocked(packageName, now)) {
                unlockedPackages.put(packageName, STILL_OPEN);
            } else {
                unlockedPackages.remove(packageName);
            }
        }
        // Nothing is known to be in front yet, for example right after start with no recent
        // foreground event.
        if (foregroundPackage == null) {
            return;
        }
        // The overlay covers one app; when another comes to the front it is removed without a
        // password.
        if (lockView != null && !foregroundPackage.equals(lockViewPackage)) {
            hideLockView();
        }
        // Locking needs the switch on, which defaults to true, and a password type other than -1.
        boolean lockOn = PrefsHelper.getBoolean(AppKeys.applockerOpenKey, true)
                && PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1) != -1;
        // Shows the overlay at most once per visit: not while one is already up, not for an app
        // closed on this visit, and not for one still unlocked.
        if (lockOn && lockView == null && lockedPackages.contains(";" + foregroundPackage + ";")
                && !foregroundPackage.equals(closedPackage) && !isUnlocked(foregroundPackage, now)) {
            showLockView(foregroundPackage);
        }
    }

    private boolean isUnlocked(String packageName, long now) {
        Long leftAt = unlockedPackages.get(packageName);
        if (leftAt == null) {
            return false;
        }
        int mode = PrefsHelper.getInt(AppKeys.appLockMode, 0);
        // Mode 0: unlocked only while still in front, so leaving the app locks it at once.
        if (mode == 0) {
            return leftAt == STILL_OPEN;
        } else if (mode == 1) {
            return true;
        }
        // Mode 2: with the default 30000 ms, an app left at t is still open at t + 20000 and
        // locked at t + 40000.
        return leftAt == STILL_OPEN || now - leftAt < PrefsHelper.getLong(AppKeys.appLockDelay, 30 * 1000);
    }

    /**
     * The package of the last app moved to the foreground in the past 10 s, or null when none was.
     */
    private String getForegroundPackage() {
        // Before Lollipop the top task gives the answer directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only the last MOVE_TO_FOREGROUND event in the past 10 s counts; with no such event the
        // result stays null.
        UsageEvents events = usageStatsManager.queryEvents(now - 10 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    private void showLockView(final String packageName) {
        lockViewPackage = packageName;
        lockView = new AppLockView(this);
        lockView.setAppLockerViewListener(new AppLockView.AppLockViewListener() {
            @Override
            public void onPasswordResult(boolean unlocked) {
                if (unlocked) {
                    // STILL_OPEN keeps the app open for as long as it stays in front.
                    unlockedPackages.put(packageName, STILL_OPEN);
                }
            }

            @Override
            public void onExit(boolean exit) {
                // An exit without a correct password marks the app as closed, so the next poll
                // does not cover it again during this visit.
                if (!unlockedPackages.containsKey(packageName)) {
                    closedPackage = packageName;
                }
                hideLockView();
            }
        });
        try {
            // A package that cannot be found leaves the overlay without icon and label, and it is
            // still shown.
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            Drawable icon = pm.getApplicationIcon(info);
            lockView.setAppInfo(icon, pm.getApplicationLabel(info).toString());
            // The view blurs the app's icon into the background for the photo pattern themes.
            lockView.setWallpaper(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // From Android O apps cannot use TYPE_PHONE for overlays and must use
        // TYPE_APPLICATION_OVERLAY.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Focusable, so the view gets the Back key.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(lockView, params);
        } catch (RuntimeException e) {
            // No overlay permission: nothing can be shown.
            e.printStackTrace();
            lockView.release();
            lockView = null;
            return;
        }
        // Logged and counted only when the overlay was actually added.
        LockerEvents.logLockedPackage(packageName);
        DayCounter.getInstance().updateDailyCount();
    }

    private void hideLockView() {
        if (lockView == null) {
            return;
        }
        try {
            // Removal errors are only logged; the view is released and cleared in any case so a
            // new overlay can be shown later.
            windowManager.removeView(lockView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        lockView.release();
        lockView = null;
    }
}
