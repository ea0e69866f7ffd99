package com.brinedor.locker.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockPatternTotalViewTest extends RobolectricHost {

    private final List<Object> heard = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
    }

    /** Built as the app-lock overlay builds it for pattern theme 20001. */
    private AppLockPatternTotalView lockView(String storedHash) {
        AppLockPatternTotalView view = new AppLockPatternTotalView(RuntimeEnvironment.getApplication());
        view.setStyleByThemeId(20001);
        view.updateSizeForMode(false);
        view.setValidatePassWord(storedHash);
        view.setListener(new AppLockPatternTotalView.Callback() {
            public void onValidated(boolean success) {
                heard.add(success);
            }

            public void onPasswordReady(String password) {
                heard.add(password);
            }

            public void onBackClick() {
                heard.add("back");
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static void draw(AppLockPatternTotalView view, String cells) {
        AppLockTestSupport.draw(view.findViewById(R.id.lockSettingView), cells);
    }

    private static String tip(AppLockPatternTotalView view) {
        return view.tipsView.getText().toString();
    }

    @Test
    public void aPatternSetOnTheDrawScreenUnlocksTheLockViewAndAnotherIsRefused() {
        View grid = PatternThemeDrawActivityTest.open(20001).findViewById(R.id.lockPatternView);
        AppLockTestSupport.draw(grid, "0125");
        AppLockTestSupport.draw(grid, "0125");

        AppLockPatternTotalView lock = lockView(PrefsHelper.getString2(AppKeys.appLockCurrentPassword, ""));
        draw(lock, "0124");
        assertEquals(Arrays.<Object>asList(false), heard);
        assertEquals(lock.getContext().getString(R.string.draw_password_unsuccess), tip(lock));
        draw(lock, "0125");
        assertEquals(Arrays.<Object>asList(false, true), heard);
    }

    @Test
    public void inSetupModeAPatternDrawnTwiceIsHandedOnAndThenAccepted() {
        AppLockPatternTotalView setup = lockView(""); // no stored password: setup mode stays
        draw(setup, "01");
        assertEquals(setup.getContext().getString(R.string.least_four), tip(setup));
        draw(setup, "0145");
        assertEquals(setup.getContext().getString(R.string.again_draw), tip(setup));
        draw(setup, "0125");
        assertEquals(setup.getContext().getString(R.string.diff_again_draw), tip(setup));
        setup.reset(); // starts over: the next drawing is a first one
        assertEquals(setup.getContext().getString(R.string.reset_passcode), tip(setup));
        draw(setup, "0125");
        assertTrue(heard.isEmpty());
        draw(setup, "0125");
        assertEquals(setup.getContext().getString(R.string.draw_password_success), tip(setup));
        assertEquals(1, heard.size());
        String hash = (String) heard.remove(0);

        AppLockPatternTotalView lock = lockView(hash);
        lock.updateSizeForMode(true);
        draw(lock, "0125");
        lock.findViewById(R.id.img_back).performClick();
        assertEquals(Arrays.<Object>asList(true, "back"), heard);
    }
}
