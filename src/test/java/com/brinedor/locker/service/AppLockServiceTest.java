/*
 * Runs AppLockService against simulated usage-stats events and checks when its lock view is added
 * to or removed from the window manager. Setup installs two packages, lists one as locked, stores
 * a hashed PIN and selects the built-in number theme. foreground posts a move-to-foreground event
 * and advances the main looper so the service's periodic check sees it. The tests cover wrong and
 * right PINs, the three relock modes, leaving by back or home, rereading the locked list and the
 * master switch.
 */
package com.brinedor.locker.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.*;
import android.content.Intent;
import android.content.pm.*;
import android.view.*;

import com.brinedor.locker.*;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.applock.*;
import com.brinedor.locker.prefs.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest extends RobolectricHost {

    private static final String LOCKED = "com.example.bank", OTHER = "com.example.notes";

    private Application app;
    private ServiceController<AppLockService> service;
    /**
     * Time of the last posted event, kept so each new event is strictly later than the one before.
     */
    private long lastEvent;

    @Before
    public void setUp() throws Exception {
        // Resets theme state that PinPad holds in statics, so every test starts from the same
        // theme.
        PinPad.resetThemeStatics();
        app = RuntimeEnvironment.getApplication();
        // The lock view is added as a window over other apps, so drawing overlays is allowed up
        // front.
        ShadowSettings.setCanDrawOverlays(true);
        for (String name : new String[] {LOCKED, OTHER}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The stored PIN is the hash of 2468 under the key named PASSWORD_KEY, so 2468 unlocks and
        // 1357 does not.
        PrefsHelper.putString(AppKeys.appLockCurrentPassword,
                PasswordHasher.hash(LockerKeyStore.getKey("PASSWORD_KEY"), "2468"));
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 0);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
        // The locked list is a semicolon-delimited string, and at first only LOCKED is in it.
        PrefsHelper.putString("SelectedToLocked", ";" + LOCKED + ";");
        service = Robolectric.buildService(AppLockService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** The app moves to the foreground, and the service's next check runs. */
    private void foreground(String packageName) throws InterruptedException {
        // Events must be recent and strictly increasing, so each one takes 100 ms before now, or
        // one past the previous event if that is later. For example, two calls in the same
        // millisecond get t-100 and t-99.
        lastEvent = Math.max(System.currentTimeMillis() - 100, lastEvent + 1);
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(packageName, lastEvent, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(5);
        // Half a second of looper time runs the service's scheduled checks, which then read the
        // new event.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private AppLockView lockView() {
        // The service shows its lock through the window manager, so the shadow's list of added
        // views tells whether a lock is up.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof AppLockView) return (AppLockView) view;
        }
        return null;
    }

    private void unlock(String pin) {
        // Digits are typed on the current lock view using the number layout of built-in theme
        // 10000.
        PinPad.enter(lockView(), AppLockThemeStore.getInstance().findNumTheme(10000).numberInfo, pin);
    }

    @Test
    public void coversALockedAppUntilItsPasswordIsEntered() throws Exception {
        foreground(OTHER);
        assertNull(lockView());
        foreground(LOCKED);
        assertNotNull(lockView());
        unlock("1357");
        assertNotNull(lockView());
        unlock("2468");
        assertNull(lockView());
        // Two more seconds show the lock does not return while the unlocked app stays in front,
        // and the open is counted once for the day.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(lockView());
        assertEquals(1, PrefsHelper.getInt(AppKeys.dayOpenCount, 0));
    }

    @Test
    public void relocksAsTheModeSays() throws Exception {
        foreground(LOCKED);
        unlock("2468");
        foreground(OTHER);
        foreground(LOCKED);
        // appLockMode is never set here, and the service is expected to behave as mode 0.
        assertNotNull("mode 0 locks on every return", lockView());

        PrefsHelper.putInt(AppKeys.appLockMode, 1);
        unlock("2468");
        foreground(OTHER);
        foreground(LOCKED);
        assertNull("mode 1 stays open until the screen goes off", lockView());
        // Turning the screen off is what ends a mode 1 unlock.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        foreground(OTHER);
        foreground(LOCKED);
        assertNotNull(lockView());

        PrefsHelper.putInt(AppKeys.appLockMode, 2);
        // Mode 2 keeps an app open for appLockDelay ms after it was left; the delay is 3000 here,
        // so the 3100 ms sleep below goes past it.
        PrefsHelper.putLong(AppKeys.appLockDelay, 3000);
        unlock("2468");
        foreground(OTHER);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        foreground(LOCKED);
        assertNull("mode 2 stays open within the delay, screen off or not", lockView());
        foreground(OTHER);
        Thread.sleep(3100);
        foreground(LOCKED);
        assertNotNull(lockView());
    }

    @Test
    public void leavingWithoutThePasswordTheSwitchAndTheList() throws Exception {
        foreground(LOCKED);
        // Back on the lock view sends the user to the home screen and removes the lock without
        // unlocking the app.
        lockView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(lockView());
        foreground(LOCKED);
        // The app has not left the foreground since then, so it is not locked again until another
        // app comes in front.
        assertNull("not again while it stays in front", lockView());
        foreground(OTHER);
        foreground(LOCKED);
        assertNotNull("locked again once left", lockView());
        // A close-system-dialogs broadcast with reason homekey also takes the lock view down.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertNull(lockView());

        PrefsHelper.putString("SelectedToLocked", ";" + OTHER + ";");
        // The broadcast makes the service pick up the changed list, so OTHER is now the locked
        // app.
        app.sendBroadcast(new Intent("selectAppForLock"));
        foreground(OTHER);
        assertNotNull("the list is read again on selectAppForLock", lockView());
        unlock("2468");
        // With the master switch off, even a listed app that comes to the foreground stays
        // uncovered.
        PrefsHelper.putBoolean(AppKeys.applockerOpenKey, false);
        foreground(LOCKED);
        foreground(OTHER);
        assertNull("the switch is off", lockView());
    }
}
