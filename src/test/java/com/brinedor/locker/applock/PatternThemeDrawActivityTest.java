/*
 * Robolectric tests for the pattern draw screen, opened through the same intent the theme details
 * screen builds. Each test draws cell strings on its pattern grid and reads the tip text after
 * each stroke. Singletons are reset first, so stored preferences and theme stores start fresh. The
 * first test walks through first-time setup: a short pattern, a first drawing, a mismatch, then a
 * matching drawing that stores the password and switches the lock on. The second test replaces the
 * password of the theme in use, then opens the screen with start's third argument true, where only
 * the stored pattern finishes it.
 */
package com.brinedor.locker.applock;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.lockscreen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PatternThemeDrawActivityTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
    }

    /** The draw screen as the theme details screen opens it. */
    static PatternThemeDrawActivity open(int themeId) {
        // start is called from a plain, fully set-up activity, and the intent it fires is read
        // back with started() to build the draw screen itself.
        PatternThemeDrawActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 1, false, 1, themeId);
        return Robolectric.buildActivity(PatternThemeDrawActivity.class, started()).setup().get();
    }

    /**
     * Draws the cells on the grid, then returns the tip text as it stands after that stroke, so
     * each call reports the screen's reaction to one drawing.
     */
    private static String drawOn(Activity activity, String cells) {
        draw(activity.findViewById(R.id.lockPatternView), cells);
        return text(activity.getWindow().getDecorView(), R.id.tv_tips);
    }

    @Test
    public void theSamePatternDrawnTwiceBecomesTheFirstPasswordAndSwitchesTheAppLockOn() {
        PatternThemeDrawActivity activity = open(20001);
        // Three cells is below the minimum of four, so the tip asks for a longer pattern and this
        // drawing is not kept as the first one.
        assertEquals(str(R.string.least_four), drawOn(activity, "012"));
        assertEquals(str(R.string.again_draw), drawOn(activity, "0125"));
        // "0124" differs from "0125" only in its last cell, which is enough for the screen to call
        // it a different drawing.
        assertEquals(str(R.string.diff_again_draw), drawOn(activity, "0124"));
        // The password type is still unset (the -1 default comes back), so no drawing so far has
        // stored anything.
        assertEquals(-1, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1));
        // Drains every service started so far; the empty body is intended, so the check on the
        // next started service only sees the one that the confirming draw starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }

        drawOn(activity, "0125"); // matches the first drawing, kept over the mismatch
        // Type 1 and id 20001 are the values the screen was opened with, stored as the current
        // password theme.
        assertEquals(1, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1));
        assertEquals(20001, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(str(R.string.set_pattern_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(sent().contains(AppKeys.usePasswordThemeDone));
        // The theme's wallpaper has been copied into the shared theme folder as part of finishing
        // setup.
        assertTrue(new File(ThemeFileUtils.getThemeDir(), "wallpaper.jpg").isFile());
        assertEquals(ApplockActivity.class.getName(), started().getComponent().getClassName());
        // Reading with a default of true proves needGoLock was written as false rather than left
        // unset.
        assertFalse(PrefsHelper.getBoolean(AppKeys.needGoLock, true));
        assertTrue(PrefsHelper.getBoolean(AppKeys.screenLock, false) && PrefsHelper.getBoolean(AppKeys.firstUseLock, false)
                && PrefsHelper.getBoolean(AppKeys.applockerOpenKey, false));
        assertEquals(AppLockService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aLaterPatternForTheThemeInUseOnlyReplacesThePassword() {
        // With needGoLock already false and 20001 already the current id, a confirmed pattern only
        // stores the password: it sends no done broadcast and starts no activity.
        PrefsHelper.putBoolean(AppKeys.needGoLock, false);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 20001);
        PatternThemeDrawActivity activity = open(20001);
        drawOn(activity, "3678");
        drawOn(activity, "3678");
        assertFalse(PrefsHelper.getString(AppKeys.appLockCurrentPassword, "").isEmpty());
        assertFalse(sent().contains(AppKeys.usePasswordThemeDone));
        // A null started intent means the screen opened nothing after storing the pattern.
        assertNull(started());

        // Opened to check the password, it takes that pattern only and keeps it stored.
        String stored = PrefsHelper.getString(AppKeys.appLockCurrentPassword, "");
        // Same theme, but with the third argument true: the screen now checks a drawing against
        // the stored password instead of setting one.
        PatternThemeDrawActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 1, true, 1, 20001);
        activity = Robolectric.buildActivity(PatternThemeDrawActivity.class, started()).setup().get();
        // A pattern other than the stored one is refused with the unsuccessful tip, and the screen
        // stays open for another try.
        assertEquals(str(R.string.draw_password_unsuccess), drawOn(activity, "0125"));
        assertFalse(activity.isFinishing());
        drawOn(activity, "3678");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(stored, PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
    }
}
