/*
 * Drives LockerService under Robolectric. A screen-off broadcast makes the service add a
 * TLockerView window, and each test then leaves that screen in a different way. The view pager
 * starts on page 1, the theme page, and moving to page 0 either unlocks or shows the password
 * page. Helpers store a lock, walk the view tree and synthesize touches. After each step, shown()
 * checks the window manager, and a null answer there means the screen was unlocked.
 */
package com.brinedor.locker.theme.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.brinedor.locker.*;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.activity.*;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.prefs.*;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.views.*;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;

/** The lock screen as LockerService shows it on screen off, and the ways it is left. */
@RunWith(RobolectricTestRunner.class)
public class TLockerViewTest extends RobolectricHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LockerService> service;

    @Before
    public void startLockerService() {
        // Overlay drawing is allowed before the service is created, so every test starts with a
        // service that may show its window.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(LockerService.class).create();
    }

    @After
    public void stopLockerService() {
        service.destroy();
    }

    private TLockerView screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return shown();
    }

    private TLockerView shown() {
        // The lock screen is a window the service adds rather than part of an activity. It is
        // therefore looked up in the shadow window manager's list of added views, and the first
        // TLockerView found wins.
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof TLockerView) {
                return (TLockerView) view;
            }
        }
        return null;
    }

    private static void idle() {
        // One simulated second also runs posts delayed by up to that long, which a plain idle()
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void lockWith(int type, int styleId, String secret) {
        // The stored secret is hashed with the key kept under PASSWORD_KEY, so an entry made on
        // the lock page compares equal when it is right. Below, type 0 is used for a number PIN
        // and type 1 for a pattern.
        PrefsHelper.putBoolean(AppKeys.screenLock, true);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, type);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, styleId);
        PrefsHelper.putString(AppKeys.appLockCurrentPassword, PasswordHasher.hash(LockerKeyStore.getKey("PASSWORD_KEY"), secret));
    }

    private static View find(View view, Class<?> type, String text) {
        // Searches depth-first and returns the first match. When text is given, the view is cast
        // to TextView, so text may only be passed with a TextView type. contentEquals compares
        // styled text by its characters.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with one pointer and no meta state. Coordinates
        // are relative to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void screenOffShowsTheCurrentThemeAndASlideToPageZeroUnlocks() {
        PrefsHelper.putInt(AppKeys.currentThemeId, 6);
        TLockerView lock = screenOff();
        // The pager opens on page 1, the theme page, which leaves page 0 as the slide target.
        assertEquals(1, lock.viewPager.getCurrentItem());
        assertSame(lock.themeView, lock.pageViews.get(1));
        assertTrue(lock.themeView.isShown());
        assertNotNull(find(lock.themeView, TextView.class, "Have a nice day"));
        assertNotNull(find(lock.themeView, TSlideTextView.class, "Slide to unlock"));
        // The value stored under OpenTLockView is 1 after this single show.
        assertEquals(1, PrefsHelper.getInt("OpenTLockView", 0));

        // With no lock stored, reaching page 0 removes the window.
        lock.viewPager.setCurrentItem(0);
        idle();
        assertNull(shown());
    }

    @Test
    public void aNumberPasswordUnlocksOnlyWhenRight() {
        lockWith(0, 10000, "1234");
        TLockerView lock = screenOff();
        // With a lock stored, page 0 shows the number pad instead of unlocking.
        lock.viewPager.setCurrentItem(0);
        idle();
        // Digits go straight into the pad's click listener, created as an inner instance of
        // numberLockView, with 0 as the second argument for every key. The wrong PIN 1243 must
        // leave the screen up, which the next round checks before typing; only 1234 removes it.
        AppLockNumberTotalView.NumberClickListener keys = lock.numberLockView.new NumberClickListener();
        for (String pin : new String[]{"1243", "1234"}) {
            assertNotNull("unlocked before " + pin, shown());
            for (char digit : pin.toCharArray()) {
                keys.onNumberClick(String.valueOf(digit), 0);
            }
            idle();
        }
        assertNull(shown());
    }

    private static void draw(View grid, int... cells) {
        // Cells 0 to 8 run row by row in a square grid centered in the view, each cell a third of
        // the shorter side. A 300 x 400 view gives size 100 and a top offset of 50, putting cell 5
        // (column 2, row 1) at x 250, y 200. x and y keep the last cell so that ACTION_UP lifts
        // where the line ended.
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f, x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (grid.getWidth() - 3 * size) / 2 + (cells[i] % 3 + 0.5f) * size;
            y = (grid.getHeight() - 3 * size) / 2 + (cells[i] / 3 + 0.5f) * size;
            touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(grid, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void aPatternUnlocksOnlyWhenRightAndBackReturnsToTheTheme() {
        lockWith(1, 20001, "0124");
        TLockerView lock = screenOff();
        lock.viewPager.setCurrentItem(0);
        idle();
        View grid = lock.patternLockView.findViewById(R.id.lockSettingView);
        // The pattern 0,1,2,5 differs from the stored 0124 in its last cell, so the screen stays.
        // img_back on the pattern page then returns to page 1.
        draw(grid, 0, 1, 2, 5);
        assertNotNull("a wrong pattern unlocked", shown());
        lock.patternLockView.findViewById(R.id.img_back).performClick();
        assertEquals(1, lock.viewPager.getCurrentItem());

        lock.viewPager.setCurrentItem(0);
        idle();
        // The same grid view is reused after going back, and 0,1,2,4 matches and unlocks.
        draw(grid, 0, 1, 2, 4);
        assertNull(shown());
    }

    @Test
    public void theWallpaperButtonShowsTheServersAdsAndAnAdTapUnlocks() throws Exception {
        StubServers.start();
        try {
            TLockerView lock = screenOff();
            ((ViewGroup) find(lock.themeView, TBottomActionView.class, null)).getChildAt(0).performClick();
            assertEquals(View.INVISIBLE, lock.viewPager.getVisibility());
            View ad = find(lock, DailyWallpaperView.class, null).findViewById(R.id.ad_right);
            // Ads come from the stub server on worker threads, so the loop sleeps in real time and
            // drains the main looper. It gives up after about 4 s.
            for (int i = 0; i < 200 && ad.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ad.performClick();
            idle();
            assertNull(shown());
            // Tapping an ad unlocks and opens TWebRedirectViewActivity with the ad's store link in
            // webUriString.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(TWebRedirectViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("market://details?id=com.example.photoframe", opened.getStringExtra("webUriString"));
        } finally {
            // Stopped in finally so that a failing test leaves no server running for the next one.
            StubServers.stop();
        }
    }

    @Test
    public void theCameraOpensOnAnAlarmAndOnADragUpFromTheCornerAndBackNeverUnlocks() {
        TLockerView lock = screenOff();
        // An alarm-clock alert broadcast opens CameraActivity in alarm mode.
        app.sendBroadcast(new Intent("com.android.alarmclock.ALARM_ALERT"));
        idle();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(CameraActivity.MODE_ALARM, camera.getIntExtra("mode", -1));

        // The drag starts 10 px inside the bottom-right corner and rises in 50 px steps while it
        // stays above a quarter of bottom. For a height of 800, it goes down at 790, moves through
        // 740 to 240, and lifts at 197.
        int x = lock.getWidth() - 10, bottom = lock.getHeight() - 10;
        touch(lock, MotionEvent.ACTION_DOWN, x, bottom);
        for (int y = bottom - 50; y > bottom / 4; y -= 50) {
            touch(lock, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(lock, MotionEvent.ACTION_UP, x, bottom / 4);
        idle();
        assertEquals(CameraActivity.MODE_DRAG_UP, shadowOf(app).getNextStartedActivity().getIntExtra("mode", -1));

        // Back from page 2 returns to page 1 and does not unlock: the same view stays in the
        // window manager.
        lock.viewPager.setCurrentItem(2);
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, lock.viewPager.getCurrentItem());
        assertSame(lock, shown());
    }
}
