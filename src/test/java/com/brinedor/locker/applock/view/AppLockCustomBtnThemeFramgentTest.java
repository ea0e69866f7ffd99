/*
 * Opens the themes screen and switches to the indicator's third tab, which lists the DIY styles.
 * The test checks that the tab shows one cell per custom theme in the store. Only the cell for the
 * current password id, 30001, shows the in-use mark. Clicking a cell opens the details screen with
 * type 2 and that cell's theme id.
 */
package com.brinedor.locker.applock.view;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.*;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockCustomBtnThemeFramgentTest extends RobolectricHost {

    @Test
    public void theDiyTabListsTheStylesMarksTheOneInUseAndOpensTheirDetails() throws Exception {
        resetSingletons();
        // With 30001 as the current id, the in-use mark must appear on the cell for that style,
        // which the store lists second.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 30001);
        AppLockThemesActivity activity = themesScreen();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2).performClick();
        // Idles the main looper so the pager's page switch and the cell inflation finish before
        // the cells are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<AppLockCustomThemeItemView> cells = find(activity.findViewById(R.id.pager), AppLockCustomThemeItemView.class);
        assertEquals(AppLockThemeStore.getInstance().getCustomThemes().size(), cells.size());
        assertEquals(30001, cells.get(1).getModel().themeId);
        assertEquals(View.VISIBLE, cells.get(1).findViewById(R.id.img_use).getVisibility());
        assertEquals(View.GONE, cells.get(0).findViewById(R.id.img_use).getVisibility());
        cells.get(0).performClick();
        Intent details = started();
        assertEquals(AppLockThemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Type 2 marks a DIY style; the number and pattern tabs in the other tests pass 0 and 1.
        assertEquals(2, details.getIntExtra("type", -1));
        assertEquals(cells.get(0).getModel().themeId, details.getIntExtra("themeId", -1));
    }
}
