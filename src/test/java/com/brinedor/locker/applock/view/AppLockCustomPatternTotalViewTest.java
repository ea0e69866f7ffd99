package com.brinedor.locker.applock.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.DIYPatternThemeDrawActivityTest;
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
public class AppLockCustomPatternTotalViewTest extends RobolectricHost {

    private final List<Object> heard = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
    }

    /** Built as the app-lock overlay builds it for DIY pattern style 30004. */
    private AppLockCustomPatternTotalView lockView(String storedHash) {
        AppLockCustomPatternTotalView view = new AppLockCustomPatternTotalView(RuntimeEnvironment.getApplication());
        view.setShowBackImage(true);
        view.setLineColor(30004);
        view.setValidatePassWord(storedHash);
        view.setListener(new AppLockCustomPatternTotalView.PatternListener() {
            public void onBack() {
                heard.add("back");
            }

            public void onPasswordDrawn(String password) {
                heard.add(password);
            }

            public void onValidated(boolean success) {
                heard.add(success);
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static void draw(AppLockCustomPatternTotalView view, String cells) {
        AppLockTestSupport.draw(view.findViewById(R.id.lockSettingView), cells);
    }

    private static String tip(AppLockCustomPatternTotalView view) {
        return ((TextView) view.findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void aPatternSetOnTheDiyDrawScreenUnlocksTheLockViewAndAnotherIsRefused() {
        View grid = DIYPatternThemeDrawActivityTest.open(30004).findViewById(R.id.lockPatternView);
        AppLockTestSupport.draw(grid, "0478");
        AppLockTestSupport.draw(grid, "0478");

        AppLockCustomPatternTotalView lock = lockView(PrefsHelper.getString2(AppKeys.appLockCurrentPassword, ""));
        draw(lock, "0367");
        assertEquals(lock.getContext().getString(R.string.draw_password_unsuccess), tip(lock));
        draw(lock, "0478");
        lock.findViewById(R.id.img_back).performClick();
        assertEquals(Arrays.<Object>asList(false, true, "back"), heard);
    }

    @Test
    public void inSetupModeAPatternDrawnTwiceIsHandedOnAndThenAccepted() {
        AppLockCustomPatternTotalView setup = lockView("");
        draw(setup, "012");
        assertEquals(setup.getContext().getString(R.string.least_four), tip(setup));
        draw(setup, "0125");
        assertEquals(setup.getContext().getString(R.string.again_draw), tip(setup));
        draw(setup, "0124");
        assertEquals(setup.getContext().getString(R.string.diff_again_draw), tip(setup));
        draw(setup, "0125");
        assertEquals(setup.getContext().getString(R.string.draw_password_success), tip(setup));
        assertEquals(1, heard.size());

        AppLockCustomPatternTotalView lock = lockView((String) heard.remove(0));
        draw(lock, "0125");
        assertEquals(Arrays.<Object>asList(true), heard);
    }
}
