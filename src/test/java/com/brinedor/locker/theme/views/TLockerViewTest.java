package com.brinedor.locker.theme.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.activity.CameraActivity;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.views.DailyWallpaperView;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The lock screen as LockerService shows it on screen off, and the ways it is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class TLockerViewTest extends RobolectricHost {

    private Application app;
    private ServiceController<LockerService> service;

    @Before
    public void startLockerService() {
        app = RuntimeEnvironment.getApplication();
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
        return shownLockView();
    }

    private TLockerView shownLockView() {
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof TLockerView) {
                return (TLockerView) view;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void lockWith(int type, int styleId, String secret) {
        PrefsHelper.putBoolean(AppKeys.screenLock, true);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, type);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, styleId);
        PrefsHelper.putString(AppKeys.appLockCurrentPassword, PasswordHasher.hash(LockerKeyStore.getKey("PASSWORD_KEY"), secret));
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void screenOffShowsTheCurrentThemeAndASlideToPageZeroUnlocks() {
        PrefsHelper.putInt(AppKeys.currentThemeId, 6);
        TLockerView lock = screenOff();

        assertNotNull("no lock screen in the window", lock);
        assertEquals(1, lock.viewPager.getCurrentItem());
        assertSame(lock.themeView, lock.pageViews.get(1));
        assertTrue(lock.themeView.isShown());
        assertNotNull(find(lock.themeView, TextView.class, "Have a nice day"));
        assertNotNull(find(lock.themeView, TSlideTextView.class, "Slide to unlock"));
        assertEquals(1, PrefsHelper.getInt2("OpenTLockView", 0));

        lock.viewPager.setCurrentItem(0);
        idle();
        assertNull(shownLockView());
    }

    @Test
    public void aNumberPasswordUnlocksOnlyWhenRight() {
        lockWith(0, 10000, "1234");
        TLockerView lock = screenOff();
        lock.viewPager.setCurrentItem(0);
        idle();
        assertNotNull("a swipe alone unlocked", shownLockView());

        AppLockNumberTotalView.NumberClickListener keys = lock.numberLockView.new NumberClickListener();
        for (char digit : "1243".toCharArray()) {
            keys.onNumberClick(String.valueOf(digit), 0);
        }
        idle();
        assertNotNull("a wrong PIN unlocked", shownLockView());
        for (char digit : "1234".toCharArray()) {
            keys.onNumberClick(String.valueOf(digit), 0);
        }
        idle();
        assertNull(shownLockView());
    }

    private static void draw(View grid, int... cells) {
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - 3 * size) / 2, top = (grid.getHeight() - 3 * size) / 2;
        long now = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = left + (cells[i] % 3 + 0.5f) * size;
            y = top + (cells[i] / 3 + 0.5f) * size;
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aPatternUnlocksOnlyWhenRightAndBackReturnsToTheTheme() {
        lockWith(1, 20001, "0124");
        TLockerView lock = screenOff();
        lock.viewPager.setCurrentItem(0);
        idle();
        View grid = lock.patternLockView.findViewById(R.id.lockSettingView);
        assertTrue("pattern grid not laid out", grid.getWidth() > 0);

        draw(grid, 0, 1, 2, 5);
        idle();
        assertNotNull("a wrong pattern unlocked", shownLockView());
        lock.patternLockView.findViewById(R.id.img_back).performClick();
        assertEquals(1, lock.viewPager.getCurrentItem());

        lock.viewPager.setCurrentItem(0);
        idle();
        draw(grid, 0, 1, 2, 4);
        idle();
        assertNull(shownLockView());
    }

    @Test
    public void theWallpaperButtonShowsTheServersAdsAndAnAdTapUnlocks() throws Exception {
        StubServers.start();
        try {
            TLockerView lock = screenOff();
            ((ViewGroup) find(lock.themeView, TBottomActionView.class, null)).getChildAt(0).performClick();
            DailyWallpaperView wallpapers = (DailyWallpaperView) find(lock, DailyWallpaperView.class, null);
            assertNotNull(wallpapers);
            assertEquals(View.INVISIBLE, lock.viewPager.getVisibility());

            View ad = wallpapers.findViewById(R.id.ad_right);
            for (int i = 0; i < 200 && ad.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("no ads from the content server", View.VISIBLE, ad.getVisibility());
            ad.performClick();
            idle();

            assertNull(shownLockView());
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(TWebRedirectViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("market://details?id=com.example.photoframe", opened.getStringExtra("webUriString"));
        } finally {
            StubServers.stop();
        }
    }

    @Test
    public void theCameraOpensOnAnAlarmAndOnADragUpFromTheCornerAndBackNeverUnlocks() {
        TLockerView lock = screenOff();
        app.sendBroadcast(new Intent("com.android.alarmclock.ALARM_ALERT"));
        idle();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(CameraActivity.MODE_ALARM, camera.getIntExtra("mode", -1));

        int width = lock.getWidth(), height = lock.getHeight();
        long now = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 10, height - 10, 0));
        for (int y = height - 60; y > height / 4; y -= 50) {
            lock.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, width - 10, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, width - 10, height / 4, 0));
        idle();
        camera = shadowOf(app).getNextStartedActivity();
        assertNotNull("no camera after the drag up", camera);
        assertEquals(CameraActivity.MODE_DRAG_UP, camera.getIntExtra("mode", -1));

        lock.viewPager.setCurrentItem(2);
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, lock.viewPager.getCurrentItem());
        assertSame(lock, shownLockView());
    }
}
