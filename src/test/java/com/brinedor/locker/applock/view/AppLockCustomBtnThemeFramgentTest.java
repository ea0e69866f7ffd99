package com.brinedor.locker.applock.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeDetailsActivity;
import com.brinedor.locker.applock.AppLockThemeManager2;
import com.brinedor.locker.applock.AppLockThemesActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockCustomBtnThemeFramgentTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
    }

    @Test
    public void theDiyTabListsTheStylesMarksTheOneInUseAndOpensTheirDetails() {
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 30001);
        AppLockThemesActivity activity = Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();

        List<AppLockCustomThemeItemView> cells = AppLockTestSupport.find(activity.findViewById(R.id.pager), AppLockCustomThemeItemView.class);
        assertEquals(AppLockThemeManager2.getInstance().getCustomThemes().size(), cells.size());
        AppLockCustomThemeItemView inUse = cells.get(1);
        assertEquals(30001, inUse.getModel().themeId);
        assertEquals(View.VISIBLE, inUse.findViewById(R.id.img_use).getVisibility());
        assertEquals(View.GONE, cells.get(0).findViewById(R.id.img_use).getVisibility());

        cells.get(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockThemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("type", -1));
        assertEquals(cells.get(0).getModel().themeId, details.getIntExtra("themeId", -1));
    }
}
