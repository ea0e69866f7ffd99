package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.applock.view.AppLockNumberButtonView;
import com.brinedor.locker.theme.ThemeFiles;

import java.lang.reflect.Field;
import java.time.Duration;

/** Test host: taps digits on the number pad found under a view, and clears the theme statics. */
public final class PinPad {

    /** Taps each digit at its key's centre (keys 1..9 then 0 are placed by the theme's frames). */
    public static void enter(View root, AppLockNumberViewInfo info, String pin) {
        AppLockNumberButtonView pad = find(root);
        float scale = Math.min(pad.getWidth() / 360f, pad.getHeight() / 400f);
        float ox = (pad.getWidth() - 360f * scale) / 2, oy = (pad.getHeight() - 400f * scale) / 2;
        for (char c : pin.toCharArray()) {
            RectF f = info.numberInfos.get(c == '0' ? 9 : c - '1').frame;
            float x = ox + f.centerX() * scale, y = oy + f.centerY() * scale;
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static AppLockNumberButtonView find(View v) {
        if (v instanceof AppLockNumberButtonView) return (AppLockNumberButtonView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AppLockNumberButtonView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The theme registry and caches are statics that outlive a test's files directory. */
    public static void resetThemeStatics() throws Exception {
        for (Class<?> c : new Class<?>[] {ThemeFileUtils.class, AppLockThemeManager2.class, ThemeFiles.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
