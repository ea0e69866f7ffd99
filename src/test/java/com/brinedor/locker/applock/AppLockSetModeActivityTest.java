/*
 * AppLockSetModeActivity sets the relock mode and delay. A delay row click stores appLockMode 2,
 * the screen-off row stores 1, and a delay choice stores appLockDelay in milliseconds. A reopened
 * screen shows the stored choice. The screen's state is read as a mark string built from the mode
 * images and the delay marks.
 */
package com.brinedor.locker.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockSetModeActivityTest extends RobolectricHost {

    /** The check marks of the three modes, then which of the five delays shows a mark. */
    private static String marks(Activity a) {
        // One X or - per mode, judged by the resource the image was created from. Then, only while
        // the delay list is visible, one x or . per delay.
        StringBuilder marks = new StringBuilder();
        for (int id : new int[] {R.id.img_lock_every, R.id.img_lock_screen_off, R.id.img_lock_delay}) {
            int icon = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
            marks.append(icon == R.drawable.l_setting_password_on ? "X" : "-");
        }
        if (a.findViewById(R.id.ll_lock_items).getVisibility() == View.VISIBLE) {
            for (int id : new int[] {R.id.img_lock_30s, R.id.img_lock_1m, R.id.img_lock_3m, R.id.img_lock_5m, R.id.img_lock_10m}) {
                marks.append(a.findViewById(id).getVisibility() == View.VISIBLE ? "x" : ".");
            }
        }
        return marks.toString();
    }

    @Test
    public void storesTheRelockModeAndDelay() {
        Activity activity = Robolectric.setupActivity(AppLockSetModeActivity.class);
        // A fresh screen marks the first mode and hides the delay list, so the string has only
        // three characters.
        assertEquals("X--", marks(activity));
        activity.findViewById(R.id.rel_lock_delay).performClick();
        assertEquals(2, PrefsHelper.getInt(AppKeys.appLockMode, 0));
        // Choosing delay shows the list with its first entry, 30s, marked.
        assertEquals("--Xx....", marks(activity));
        activity.findViewById(R.id.rel_lock_5m).performClick();
        // 5 * 60 * 1000 = 300000 ms for the 5m row, which is the fourth of the five delay places.
        assertEquals(5 * 60 * 1000L, PrefsHelper.getLong(AppKeys.appLockDelay, 0));
        assertEquals("--X...x.", marks(activity));

        Activity reopened = Robolectric.setupActivity(AppLockSetModeActivity.class);
        assertEquals("--X...x.", marks(reopened));
        reopened.findViewById(R.id.rel_lock_screen_off).performClick();
        assertEquals(1, PrefsHelper.getInt(AppKeys.appLockMode, 0));
        // Screen off hides the delay list again, so the string drops back to three characters.
        assertEquals("-X-", marks(reopened));
    }
}
