/*
 * Tests the DIY pattern lock view in set-up mode, with an empty stored hash, and in check mode. It
 * also checks that its hash matches what the DIY pattern draw screen stores for the same pattern.
 * The listener is a recorder that appends each callback's argument, or the method name, to heard,
 * so the tests compare whole callback sequences.
 */
package com.brinedor.locker.applock.view;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.DIYPatternThemeDrawActivityTest;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockCustomPatternTotalViewTest extends RobolectricHost {

    /**
     * Collects callbacks across both views in order; it is cleared between the set-up and lock
     * steps.
     */
    private final List<Object> heard = new ArrayList<Object>();

    /** Built as the app-lock overlay builds it for DIY pattern style 30004. */
    private AppLockCustomPatternTotalView lockView(String storedHash) {
        AppLockCustomPatternTotalView view = new AppLockCustomPatternTotalView(RuntimeEnvironment.getApplication());
        view.setShowBackImage(true);
        // Here setLineColor takes the style id, 30004, not a colour value.
        view.setLineColor(30004);
        view.setValidatePassWord(storedHash);
        view.setListener(recorder(AppLockCustomPatternTotalView.PatternListener.class, heard));
        return layOut(view);
    }

    private static String drawOn(View view, String cells) {
        draw(view.findViewById(R.id.lockSettingView), cells);
        return text(view, R.id.tv_tips);
    }

    @Test
    public void aPatternSetHereOrOnTheDiyDrawScreenUnlocksTheLockViewAndAnotherIsRefused() throws Exception {
        resetSingletons();
        // An empty stored hash puts the view in set-up mode, where drawings define the pattern
        // instead of being checked.
        AppLockCustomPatternTotalView setup = lockView("");
        assertEquals(str(R.string.least_four), drawOn(setup, "012"));
        assertEquals(str(R.string.again_draw), drawOn(setup, "0478"));
        assertEquals(str(R.string.diff_again_draw), drawOn(setup, "0367"));
        // The match after a mismatch confirms the first drawing, and the listener receives the new
        // hash.
        assertEquals(str(R.string.draw_password_success), drawOn(setup, "0478"));

        View grid = DIYPatternThemeDrawActivityTest.open(30004).findViewById(R.id.lockPatternView);
        draw(grid, "0478");
        draw(grid, "0478");
        String stored = PrefsHelper.getString(AppKeys.appLockCurrentPassword, "");
        // heard holds only the hash from the set-up view, and it equals what the draw screen
        // stored for the same cells.
        assertEquals(Arrays.<Object>asList(stored), heard); // both hash the pattern alike
        heard.clear();

        AppLockCustomPatternTotalView lock = lockView(stored);
        assertEquals(str(R.string.draw_password_unsuccess), drawOn(lock, "0367"));
        drawOn(lock, "0478");
        lock.findViewById(R.id.img_back).performClick();
        // The sequence is false for the wrong pattern, true for the right one, then onBack from
        // the back image.
        assertEquals(Arrays.<Object>asList(false, true, "onBack"), heard);
    }
}
