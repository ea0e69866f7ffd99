package com.brinedor.locker.applock;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.applock.view.download.NumThemeDownloader;
import com.brinedor.locker.applock.view.download.PatternThemeDownloader;
import com.brinedor.locker.prefs.LocalCacheManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
     * Runs the main looper (its clock too) until the condition holds, for up to 10 s of work on
     * other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Every view of the type under root, in layout order. */
    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<V>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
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
