/*
 * Drives AccessTipActivity through every tip type under Robolectric. A plain caller activity calls
 * the static start, and the intent that call queues is used to build the tip screen. Each test
 * then checks which section is visible and that dismissing the screen finishes it. TYPES, SECTIONS
 * and CONFIRMS are parallel arrays read with the same index, so their order must match.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessTipActivityTest extends RobolectricHost {

    private static final String[] TYPES = {"notificationAccess", "openWindowAccess", "bootStartAccess",
            "developerOptionsAccess", "closeSysLockAccess", "openUsageAccess"};
    private static final int[] SECTIONS = {R.id.notification_layout, R.id.open_window_layout, R.id.boot_start_layout,
            R.id.developer_options_layout, R.id.close_sys_lock_layout, R.id.usage_Access_layout};
    /**
     * There are only five confirm buttons for six types. The sixth type, usage access, has no
     * button here and is dismissed by a touch instead, which the i < CONFIRMS.length check relies
     * on.
     */
    private static final int[] CONFIRMS = {R.id.btn_guide_confirm, R.id.btn_open_window_confirm, R.id.btn_boot_start_confirm,
            R.id.btn_developer_options_confirm, R.id.btn_close_sys_lock_confirm};

    private AccessTipActivity open(String type) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccessTipActivity.start(caller, type);
        // getNextStartedActivity pops the intent that start queued, so each call to open consumes
        // exactly one launch. Building from that intent carries whatever extras start put on it.
        return Robolectric.buildActivity(AccessTipActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachTypeShowsOnlyItsSectionAndATapCloses() {
        for (int i = 0; i < TYPES.length; i++) {
            AccessTipActivity activity = open(TYPES[i]);
            for (int j = 0; j < SECTIONS.length; j++) {
                assertEquals(TYPES[i] + " " + j, i == j ? View.VISIBLE : View.GONE, activity.findViewById(SECTIONS[j]).getVisibility());
            }
            if (i < CONFIRMS.length) {
                activity.findViewById(CONFIRMS[i]).performClick();
            } else {
                // A single ACTION_DOWN at (1,1), with event and down time 0, serves as a tap
                // outside any button.
                activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            }
            assertTrue(activity.isFinishing());
        }
        AccessTipActivity activity = open("notificationAccess");
        assertEquals("Find Locker in the list and allow it to read notifications",
                ((TextView) activity.findViewById(R.id.txt_tips)).getText().toString());
        ImageView step = open("developerOptionsAccess").findViewById(R.id.img_guide1);
        assertEquals(R.drawable.en_disable_sys_locker_miui_step1, shadowOf(step.getDrawable()).getCreatedFromResId());
    }
}
