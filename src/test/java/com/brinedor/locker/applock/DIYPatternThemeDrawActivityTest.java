package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DIYPatternThemeDrawActivityTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
    }

    /** The DIY draw screen as the password details screen opens it. */
    public static DIYPatternThemeDrawActivity open(int themeId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DIYPatternThemeDrawActivity.start(host, 2, false, 1, themeId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        DIYPatternThemeDrawActivity activity = Robolectric.buildActivity(DIYPatternThemeDrawActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theSamePatternDrawnTwiceBecomesTheDiyPatternPassword() {
        DIYPatternThemeDrawActivity activity = open(30004);
        View grid = activity.findViewById(R.id.lockPatternView);
        TextView tips = (TextView) activity.findViewById(R.id.tv_tips);

        AppLockTestSupport.draw(grid, "048");
        assertEquals(activity.getString(R.string.least_four), tips.getText().toString());
        AppLockTestSupport.draw(grid, "0478");
        assertEquals(activity.getString(R.string.again_draw), tips.getText().toString());
        AppLockTestSupport.draw(grid, "0367");
        assertEquals(activity.getString(R.string.diff_again_draw), tips.getText().toString());
        AppLockTestSupport.draw(grid, "0478");

        assertEquals(2, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordType, -1));
        assertEquals(30004, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordId, -1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(ApplockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void the30005StyleDrawsOnTheBlurredIcon() {
        DIYPatternThemeDrawActivity activity = open(30005);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_bg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_comm_bg).getVisibility());
    }
}
