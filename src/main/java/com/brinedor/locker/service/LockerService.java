/*
 * Runs the lock screen as a started service. onCreate registers for screen on and off broadcasts,
 * and each of them calls showLockerView to add a full-screen overlay window; the view's unlock
 * callback removes that window again. onStartCommand stops the service at once when the locker
 * preference is off, and otherwise asks to be restarted if the system kills it. The static
 * instance and appContext fields let other code see whether the service runs and reach an
 * application context. The window and the view are only changed on the main thread.
 */
package com.brinedor.locker.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.views.DailyWallpaperViewAuto;

/**
 * The lock screen: while the locker is on (LOCKER_OPEN_KEY, default true), each screen off or on
 * puts a TLockerView full screen over everything in an overlay window, and a successful unlock
 * takes it away again.
 */
public class LockerService extends Service {

    /**
     * Set here only in start(), so it stays null if the service is started another way.
     */
    public static Context appContext;
    public static LockerService instance;

    /**
     * Bound to the main looper, where all changes to lockerView's window are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    /**
     * Non-null exactly while the overlay is attached. showLockerView and removeLockerView use it
     * as the guard against adding the view twice or removing it twice.
     */
    private TLockerView lockerView;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both screen off and screen on end up here. Whichever comes first shows the view, and
            // the guard in showLockerView ignores the other.
            showLockerView();
        }
    };

    public static void start(Context context) {
        appContext = context.getApplicationContext();
        context.startService(new Intent(context, LockerService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LockerService.class));
    }

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!PrefsHelper.getBoolean(AppKeys.lockerOpenKey, true)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // START_STICKY asks the system to recreate the service after it is killed, so the lock
        // screen comes back.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        removeLockerView();
        // Clearing instance makes isRunning report false from here on.
        instance = null;
        super.onDestroy();
    }

    /**
     * Shows the lock screen unless it is already up, or the app may not draw over other apps.
     */
    private void showLockerView() {
        if (lockerView != null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            return;
        }
        lockerView = new TLockerView(this);
        lockerView.setLisener(new TLockerView.LockListener() {
            @Override
            public void onUnlockResult(boolean isSuccess) {
                if (isSuccess) {
                    // Posted, so the page change or password check that unlocked finishes first.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeLockerView();
                        }
                    });
                }
            }
        });
        // From Android O, apps may only add overlays of TYPE_APPLICATION_OVERLAY; earlier versions
        // use TYPE_SYSTEM_ERROR.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(lockerView, params);
        // The automatic wallpaper change (a setting) runs once a day, while the lock screen is up to take it.
        if (PrefsHelper.getBoolean(AppKeys.openAutomaticShift, false)
                && AppUtils.isIntervalElapsed(AppKeys.autoSaveDailyWallpaperLastTime, 24, this)) {
            // The time is stored before the wallpaper view is built, so later screen events inside
            // the interval do not start another change.
            PrefsHelper.putLong(AppKeys.autoSaveDailyWallpaperLastTime, System.currentTimeMillis());
            new DailyWallpaperViewAuto(this);
        }
    }

    /**
     * Takes the lock screen down: detaching it ends its receivers and event subscription, and
     * release() tears down its views.
     */
    private void removeLockerView() {
        if (lockerView != null) {
            // The field is cleared first, so any call made while the view is being detached or
            // released finds no view and returns.
            TLockerView view = lockerView;
            lockerView = null;
            windowManager.removeView(view);
            view.release();
        }
    }
}
