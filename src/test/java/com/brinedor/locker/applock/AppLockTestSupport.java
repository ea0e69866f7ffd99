package com.brinedor.locker.applock;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.locker.applock.view.download.NumThemeDownloader;
import com.brinedor.locker.applock.view.download.PatternThemeDownloader;
import com.brinedor.locker.prefs.LocalCacheManager;

import java.lang.reflect.Field;

/**
 * Test side of the app-lock tests: the app's singletons made afresh for each test's files and
 * context, and a finger stroke over a pattern grid.
 */
public final class AppLockTestSupport {

    private AppLockTestSupport() {
    }

    public static void resetSingletons() throws Exception {
        Class<?>[] owners = {ThemeFileUtils.class, AppLockThemeManager2.class, AppLockThemeManager.class,
                LocalCacheManager.class, NumThemeDownloader.class, PatternThemeDownloader.class};
        String[] names = {"cache", "instance", "instance", "instance", "instance", "instance"};
        for (int i = 0; i < owners.length; i++) {
            Field field = owners[i].getDeclaredField(names[i]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * One stroke through the cells given as digits row * 3 + column, on a laid-out 3x3 grid.
     */
    public static void draw(View grid, String cells) {
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - 3 * cell) / 2, top = (grid.getHeight() - 3 * cell) / 2;
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            x = left + (c % 3 + 0.5f) * cell;
            y = top + (c / 3 + 0.5f) * cell;
            touch(grid, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(grid, time, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
