/*
 * Static helpers shared by the app-lock tests. resetSingletons nulls the static instance fields by
 * reflection so each test builds them anew. layOut gives views the fixed 480 by 800 size that draw
 * relies on to place its touches. recorder and sent capture listener calls and broadcasts, and
 * waitFor polls the main looper and real time together.
 */
package com.brinedor.locker.applock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.brinedor.locker.applock.view.download.*;
import com.brinedor.locker.prefs.LocalCacheManager;

import org.robolectric.*;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

/**
 * Test side of the app-lock tests: the app's singletons made afresh for each test's files and
 * context, finger strokes on a pattern grid, and looks at what the app shows and sends.
 */
public final class AppLockTestSupport {

    private AppLockTestSupport() {
    }

    public static void resetSingletons() throws Exception {
        // ThemeFileUtils holds its state in a field named cache, the others in one named instance.
        // getDeclaredField throws NoSuchFieldException if a name changes, failing the test at
        // once.
        for (Class<?> owner : new Class<?>[]{ThemeFileUtils.class, AppLockThemeStore.class, AppLockThemeManager.class,
                LocalCacheManager.class, NumThemeDownloader.class, PatternThemeDownloader.class}) {
            Field field = owner.getDeclaredField(owner == ThemeFileUtils.class ? "cache" : "instance");
            field.setAccessible(true);
            // The receiver is null because these fields are static.
            field.set(null, null);
        }
    }

    /** Runs the main looper and its clock until the condition holds (work on other threads: up to 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper clock 20 ms, which runs delayed main-thread work. It also
        // sleeps 20 ms of real time, giving other threads time to finish.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails as an assertion
        // instead of returning quietly.
        assertTrue(condition.call());
    }

    /** Every view of the type under root, in layout order. */
    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<V>();
        // The root is checked before its children, so the list comes out in depth-first pre-order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The loop condition also stops at views that are not groups, since they have no children
        // to visit.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Uses an exact 480 by 800 measure and layout, so a grid has the width and height that draw
     * divides into cells.
     */
    public static <V extends View> V layOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The broadcasts sent so far. */
    public static List<String> sent() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** The themes screen as the main screen opens it. */
    public static AppLockThemesActivity themesScreen() {
        return Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
    }

    /** The view of the themes screen's tab of that class. */
    public static View tab(AppLockThemesActivity activity, Class<?> type) {
        // Returns the view of the first fragment of that type; it is null when no such fragment is
        // attached or its view has not been created.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The next activity started, by anyone. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A listener of the type that writes each call's argument (its name when it has none) to heard. */
    public static <T> T recorder(Class<T> type, final List<Object> heard) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument of a call is kept, and the proxy always returns null.
            heard.add(args == null ? method.getName() : args[0]);
            return null;
        }));
    }

    /** One stroke through the cells given as digits row * 3 + column, on a laid-out 3x3 grid. */
    public static void draw(View grid, String cells) {
        // The grid is taken as square: cell is a third of the smaller side, and left and top
        // center the 3x3 block. For example, 480 by 800 gives cell 160, left 0 and top 160.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - 3 * cell) / 2, top = (grid.getHeight() - 3 * cell) / 2;
        // Sends length + 1 events: DOWN on the first cell, MOVE on each later cell, and UP
        // repeated on the last cell. For "0125" that is DOWN 0, MOVE 1, 2, 5, then UP 5.
        for (int i = 0; i <= cells.length(); i++) {
            int c = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Cell c is at column c % 3 and row c / 3, and is touched at its center. Cell 5 with
            // cell 160 and top 160 gives x = 2.5 * 160 = 400 and y = 160 + 1.5 * 160 = 400.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + (c % 3 + 0.5f) * cell, top + (c / 3 + 0.5f) * cell, 0));
        }
    }
}
