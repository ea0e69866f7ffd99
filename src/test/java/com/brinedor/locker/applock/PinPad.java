/*
 * Test helpers for the number pad and the theme statics. One taps a PIN on the pad by mapping the
 * theme's key frames into pad pixels. The other nulls two private statics by reflection, so every
 * test gets a fresh theme registry and theme folder. enter looks depth-first for the first
 * AppLockNumberButtonView under the root. The pad must already be laid out with a non-zero size,
 * or every tap lands at the same point.
 */
package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.view.*;

import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.applock.view.AppLockNumberButtonView;

import java.lang.reflect.Field;
import java.time.Duration;

/** Test host: taps digits on the number pad under a view; clears the theme statics. */
public final class PinPad {

    /** Taps each digit at its key's centre: keys 1..9 then 0, placed by the theme's frames. */
    public static void enter(View root, AppLockNumberViewInfo info, String pin) {
        AppLockNumberButtonView pad = find(root);
        // Frames are in a 360 by 400 design space. The smaller ratio keeps their aspect, and the
        // spare room is split evenly as offsets. Example: a 720 by 1000 pad gives scale min(2,
        // 2.5) = 2, ox 0 and oy (1000 - 800) / 2 = 100.
        float scale = Math.min(pad.getWidth() / 360f, pad.getHeight() / 400f);
        float ox = (pad.getWidth() - 360f * scale) / 2, oy = (pad.getHeight() - 400f * scale) / 2;
        for (char c : pin.toCharArray()) {
            // Keys '1' to '9' map to frames 0 to 8 and '0' maps to frame 9, matching the pad
            // order.
            RectF f = info.numberInfos.get(c == '0' ? 9 : c - '1').frame;
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ox + f.centerX() * scale, oy + f.centerY() * scale, 0));
            }
        }
        // Runs main-looper work posted within 500 ms of the last tap, so delayed results have
        // fired when enter returns.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Depth-first search that returns the first match or null; a null here makes enter fail on the
     * first getWidth call.
     */
    private static AppLockNumberButtonView find(View v) {
        if (v instanceof AppLockNumberButtonView) return (AppLockNumberButtonView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AppLockNumberButtonView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The registry and the theme folder are statics that outlive a test's files directory. */
    public static void resetThemeStatics() throws Exception {
        for (String name : new String[] {"ThemeFileUtils.cache", "AppLockThemeStore.instance"}) {
            // Each entry is "Class.field"; the class is resolved in the applock package and its
            // static field is set to null, so the next access rebuilds it.
            Field f = Class.forName("com.brinedor.locker.applock." + name.split("\\.")[0]).getDeclaredField(name.split("\\.")[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
