/*
 * AppLockPatternTotalView is run in set mode and in lock mode for pattern theme 20001. Set mode
 * refuses strokes of too few cells, asks for a second drawing, and answers a mismatch with a
 * different tip. A pattern set on PatternThemeDrawActivity yields a stored hash that the set-mode
 * view's listener also reported. In lock mode only that pattern passes. Listener calls are
 * captured by a recorder proxy into heard.
 */
package com.brinedor.locker.applock;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockPatternTotalViewTest extends RobolectricHost {

    /**
     * Filled by the recorder proxy with each callback's first argument, or with its method name
     * when it takes none.
     */
    private final List<Object> heard = new ArrayList<Object>();

    /** Built as the app-lock overlay builds it for pattern theme 20001. */
    private AppLockPatternTotalView lockView(String storedHash) {
        AppLockPatternTotalView view = new AppLockPatternTotalView(RuntimeEnvironment.getApplication());
        // Calls go in this order: theme, size mode, stored hash, listener, and last the layout,
        // which gives the grid the size draw needs.
        view.setStyleByThemeId(20001);
        view.updateSizeForMode(false);
        view.setValidatePassWord(storedHash);
        view.setListener(recorder(AppLockPatternTotalView.Callback.class, heard));
        return layOut(view);
    }

    private static String drawOn(AppLockPatternTotalView view, String cells) {
        draw(view.findViewById(R.id.lockSettingView), cells);
        // Returns the tip text left by the stroke, which is what the set-mode checks compare.
        return view.tipsView.getText().toString();
    }

    @Test
    public void aPatternSetHereOrOnTheDrawScreenUnlocksTheLockViewAndAnotherIsRefused() throws Exception {
        // Singletons are cleared so that theme, cache and downloader state from other tests is
        // rebuilt for this one.
        resetSingletons();
        AppLockPatternTotalView setup = lockView(""); // no stored password: setup mode
        assertEquals(str(R.string.least_four), drawOn(setup, "01"));
        assertEquals(str(R.string.again_draw), drawOn(setup, "0145"));
        assertEquals(str(R.string.diff_again_draw), drawOn(setup, "0125"));
        setup.reset(); // the next drawing is a first one again
        drawOn(setup, "0125");
        // Only the second of the two 0125 strokes is checked; the first is the drawing it
        // confirms.
        assertEquals(str(R.string.draw_password_success), drawOn(setup, "0125"));

        View grid = PatternThemeDrawActivityTest.open(20001).findViewById(R.id.lockPatternView);
        // The same pattern is drawn twice on the draw screen's grid. heard then holds just the
        // stored value, so the refused strokes added nothing and the set-mode view reported the
        // same hash.
        draw(grid, "0125");
        draw(grid, "0125");
        String stored = PrefsHelper.getString(AppKeys.appLockCurrentPassword, "");
        assertEquals(Arrays.<Object>asList(stored), heard); // both hash the pattern alike
        heard.clear();

        AppLockPatternTotalView lock = lockView(stored);
        lock.updateSizeForMode(true);
        // In lock mode 0124 is refused with the unsuccess tip. 0125 then passes, and the back
        // click follows, giving false, true and onBackClick in heard.
        assertEquals(str(R.string.draw_password_unsuccess), drawOn(lock, "0124"));
        drawOn(lock, "0125");
        lock.findViewById(R.id.img_back).performClick();
        assertEquals(Arrays.<Object>asList(false, true, "onBackClick"), heard);
    }
}
