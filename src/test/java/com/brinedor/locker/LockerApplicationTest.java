/*
 * Runs LockerApplication.onCreate repeatedly under Robolectric against a set of installed packages
 * and the "sysconfig" preferences. The tests check which defaults the first start writes, that
 * later starts leave them alone, and which services each start launches. The restart helper
 * collects the class names of the started services, and install registers packages with optional
 * resolvable intents.
 */
package com.brinedor.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockerApplicationTest extends RobolectricHost {

    private LockerApplication app;
    private SharedPreferences prefs;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        app = (LockerApplication) RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("sysconfig", 0);
        // Cleared before each test, so every test begins as a first start.
        prefs.edit().clear().commit();
        packages = shadowOf(app.getPackageManager());
    }

    /**
     * Each action adds one resolvable activity, with the launcher category for ACTION_MAIN; a
     * package given no actions has no activities.
     */
    private void install(String pkg, String... actions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        packages.installPackage(info);
        for (String action : actions) {
            Intent intent = new Intent(action);
            if (Intent.ACTION_MAIN.equals(action)) intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = pkg;
            resolve.activityInfo.name = pkg + ".Main";
            packages.addResolveInfoForIntent(intent, resolve);
        }
    }

    /** Runs the process start-up again, as a new process would, and gives the services it started. */
    private List<String> restart() {
        ShadowApplication shadow = shadowOf(app);
        // Cleared so the list holds only the services this onCreate started.
        shadow.clearStartedServices();
        app.onCreate();
        List<String> started = new ArrayList<>();
        Intent service;
        while ((service = shadow.getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void firstStartStoresInstallDefaultsAndStartsTheLockScreenService() {
        install("com.android.mms", Intent.ACTION_MAIN);
        install("com.whatsapp", Intent.ACTION_MAIN, Intent.ACTION_MAIN);
        install("com.example.notes", Intent.ACTION_MAIN);
        install("com.android.dialer", Intent.ACTION_MAIN, Intent.ACTION_CALL_BUTTON);
        install("com.facebook.katana");
        install("com.tencent.mm");
        long before = System.currentTimeMillis();

        List<String> started = restart();

        // Only launcher apps appear here, and notes is left out of them; whatsapp appears once
        // although it added two launcher entries.
        assertEquals("com.android.mms;com.whatsapp;com.android.dialer;", prefs.getString("AppHasSelect", null));
        assertTrue(prefs.getBoolean("AppPackageDefault", false));
        // Unlike the list above, this one includes katana, which has no activity, and leaves out
        // whatsapp.
        assertEquals("com.android.mms;com.facebook.katana;com.android.dialer;", prefs.getString("QuickStartApps", null));
        assertTrue(prefs.getBoolean("AppDefaultQuickStart", false));
        // Begins with ";" and includes mm and katana, which have no activities, in an order that
        // differs from the install order.
        assertEquals(";com.android.mms;com.tencent.mm;com.whatsapp;com.facebook.katana;", prefs.getString("SelectedToLocked", null));
        assertTrue(prefs.getBoolean("DefaultAppLock", false));
        // The dialer is the package that answers ACTION_CALL_BUTTON.
        assertEquals("com.android.dialer", prefs.getString("TELPackName", null));
        assertFalse(prefs.getBoolean("InitializeAutoSaveDailyWallpaperLastTime", true));
        long stamp = prefs.getLong("AutoSaveDailyWallpaperLastTime", 0);
        // The stamp is taken during this start, so it falls between the two clock reads.
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        assertTrue(LockerApplication.adReady);
        assertSame(app, LockerApplication.getAppContext());
        assertTrue(started.contains(LockerService.class.getName()));
        // No password type is stored, so the app-lock service stays off.
        assertFalse(started.contains(AppLockService.class.getName()));
    }

    @Test
    public void laterStartsKeepStoredDefaultsAndStartAppLockOnlyWithPasswordAndSwitchOn() {
        install("com.android.mms", Intent.ACTION_MAIN);
        // Marks every default as already done, so this start must not write QuickStartApps,
        // SelectedToLocked or TELPackName.
        prefs.edit().putBoolean("AppPackageDefault", true).putString("AppHasSelect", "com.whatsapp;")
                .putBoolean("AppDefaultQuickStart", true).putBoolean("DefaultAppLock", true)
                .putBoolean("TELPackNameFirstInstall", true)
                .putBoolean("InitializeAutoSaveDailyWallpaperLastTime", false)
                .putLong("AutoSaveDailyWallpaperLastTime", 5L)
                .putInt("AppLockCurrentPasswordType", 1).commit();

        // Password type 1 with APPLOCKER_OPEN_KEY unset is enough, so an unset switch counts as
        // on.
        assertTrue(restart().contains(AppLockService.class.getName()));
        assertEquals("com.whatsapp;", prefs.getString("AppHasSelect", null));
        assertFalse(prefs.contains("QuickStartApps"));
        assertFalse(prefs.contains("SelectedToLocked"));
        assertFalse(prefs.contains("TELPackName"));
        // The stored stamp of 5 is kept and not replaced by the current time.
        assertEquals(5L, prefs.getLong("AutoSaveDailyWallpaperLastTime", 0));

        prefs.edit().putBoolean("APPLOCKER_OPEN_KEY", false).commit();
        assertFalse(restart().contains(AppLockService.class.getName()));
        prefs.edit().putBoolean("APPLOCKER_OPEN_KEY", true).putInt("AppLockCurrentPasswordType", -1).commit();
        // The switch is on but password type -1 counts as no password, so the service stays off
        // again.
        assertFalse(restart().contains(AppLockService.class.getName()));
    }

    @Test
    public void callButtonHandlerThatIsNotInstalledIsNeitherDialerNorQuickStartAndNotRetried() {
        // The call-button handler belongs to a package that was never installed.
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.gone.dialer";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_CALL_BUTTON), resolve);

        restart();

        // Nothing is stored as the dialer, but the first-install flag is still written as true.
        assertNull(prefs.getString("TELPackName", null));
        assertTrue(prefs.getBoolean("TELPackNameFirstInstall", false));
        // With no launcher apps the lists are empty, and SelectedToLocked holds only its leading
        // separator.
        assertEquals("", prefs.getString("QuickStartApps", null));
        assertEquals("", prefs.getString("AppHasSelect", null));
        assertEquals(";", prefs.getString("SelectedToLocked", null));
    }

    @Test
    public void backgroundHandOffRecyclesTheBitmapItReplaces() {
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // setBackground recycles the bitmap it replaces, and recycleBackground recycles the
        // current one and leaves none.
        app.setBackground(first);
        app.setBackground(second);
        assertTrue(first.isRecycled());
        assertSame(second, app.getBackground());
        app.recycleBackground();
        assertTrue(second.isRecycled());
        assertNull(app.getBackground());
    }
}
