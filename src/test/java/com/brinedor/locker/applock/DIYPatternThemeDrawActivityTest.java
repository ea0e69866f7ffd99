/*
 * A Robolectric test for the DIY pattern draw screen. It is opened the way the password details
 * screen opens it, by calling start and building the activity from the intent that was started.
 * Setting a password needs at least four cells drawn twice the same; this saves DIY type 2 and the
 * style id and returns RESULT_OK. Opened to check a password, the screen finishes only on the
 * saved pattern. Style 30005 is drawn over the blurred app icon image instead of the common
 * background.
 */
package com.brinedor.locker.applock;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DIYPatternThemeDrawActivityTest extends RobolectricHost {

    /** The DIY draw screen as the password details screen opens it. */
    public static DIYPatternThemeDrawActivity open(int themeId) {
        DIYPatternThemeDrawActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 2, false, 1, themeId);
        // started() gives the intent that start just launched, so the screen gets exactly the
        // extras start put in.
        return Robolectric.buildActivity(DIYPatternThemeDrawActivity.class, started()).setup().get();
    }

    @Test
    public void theSamePatternDrawnTwiceBecomesTheDiyPatternPassword() throws Exception {
        resetSingletons();
        DIYPatternThemeDrawActivity activity = open(30004);
        View grid = activity.findViewById(R.id.lockPatternView);
        // Three cells are too few, so the tip asks for at least four and nothing is kept.
        draw(grid, "048");
        assertEquals(str(R.string.least_four), text(grid.getRootView(), R.id.tv_tips));
        // A valid first pattern; the tip asks for the same pattern again.
        draw(grid, "0478");
        assertEquals(str(R.string.again_draw), text(grid.getRootView(), R.id.tv_tips));
        // A different second pattern is rejected and the tip says so.
        draw(grid, "0367");
        assertEquals(str(R.string.diff_again_draw), text(grid.getRootView(), R.id.tv_tips));
        // The matching second draw saves the password and finishes with RESULT_OK.
        draw(grid, "0478");
        assertEquals(2, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1));
        assertEquals(30004, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(ApplockActivity.class.getName(), started().getComponent().getClassName());

        // Opened to check the password, it takes that pattern only.
        DIYPatternThemeDrawActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 2, true, 1, 30004);
        activity = Robolectric.buildActivity(DIYPatternThemeDrawActivity.class, started()).setup().get();
        grid = activity.findViewById(R.id.lockPatternView);
        // A wrong pattern only shows the failure tip and leaves the screen open.
        draw(grid, "0367");
        assertEquals(str(R.string.draw_password_unsuccess), text(grid.getRootView(), R.id.tv_tips));
        assertFalse(activity.isFinishing());
        draw(grid, "0478");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity = open(30005); // drawn over the blurred app icon
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_bg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_comm_bg).getVisibility());
    }
}
