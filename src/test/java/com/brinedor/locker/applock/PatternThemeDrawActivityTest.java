package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternThemeDrawActivityTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** The draw screen as the theme details screen opens it. */
    static PatternThemeDrawActivity open(int themeId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PatternThemeDrawActivity.start(host, 1, false, 1, themeId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PatternThemeDrawActivity activity = Robolectric.buildActivity(PatternThemeDrawActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static List<String> sentActions(Application app) {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void theSamePatternDrawnTwiceBecomesTheFirstPasswordAndSwitchesTheAppLockOn() {
        PatternThemeDrawActivity activity = open(20001);
        View grid = activity.findViewById(R.id.lockPatternView);
        TextView tips = (TextView) activity.findViewById(R.id.tv_tips);

        AppLockTestSupport.draw(grid, "012");
        assertEquals(activity.getString(R.string.least_four), tips.getText().toString());
        AppLockTestSupport.draw(grid, "0125");
        assertEquals(activity.getString(R.string.again_draw), tips.getText().toString());
        AppLockTestSupport.draw(grid, "0124");
        assertEquals(activity.getString(R.string.diff_again_draw), tips.getText().toString());
        assertEquals(-1, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordType, -1));
        while (shadowOf(app).getNextStartedService() != null) {
        }

        AppLockTestSupport.draw(grid, "0125"); // matches the first drawing, kept over the mismatch
        assertEquals(1, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordType, -1));
        assertEquals(20001, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordId, -1));
        assertFalse(PrefsHelper.getString2(AppKeys.appLockCurrentPassword, "").isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.set_pattern_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(sentActions(app).contains(AppKeys.usePasswordThemeDone));
        assertTrue(new File(ThemeFileUtils.getThemeDir(), "wallpaper.jpg").isFile());

        assertEquals(ApplockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefsHelper.getBoolean2(AppKeys.needGoLock, true));
        assertTrue(PrefsHelper.getBoolean2(AppKeys.screenLock, false));
        assertTrue(PrefsHelper.getBoolean2(AppKeys.firstUseLock, false));
        assertTrue(PrefsHelper.getBoolean2(AppKeys.applockerOpenKey, false));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aLaterPatternForTheThemeInUseOnlyReplacesThePassword() {
        PrefsHelper.putBoolean(AppKeys.needGoLock, false);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 20001);
        PrefsHelper.putString(AppKeys.appLockCurrentPassword, "old");
        PatternThemeDrawActivity activity = open(20001);
        View grid = activity.findViewById(R.id.lockPatternView);

        AppLockTestSupport.draw(grid, "3678");
        AppLockTestSupport.draw(grid, "3678");
        assertNotEquals("old", PrefsHelper.getString2(AppKeys.appLockCurrentPassword, "old"));
        assertTrue(activity.isFinishing());
        assertFalse(sentActions(app).contains(AppKeys.usePasswordThemeDone));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
