package com.brinedor.locker.applock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeDetailsActivity;
import com.brinedor.locker.applock.AppLockThemeManager2;
import com.brinedor.locker.applock.AppLockThemesActivity;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockPatternThemeFramgentTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /** The theme cells of the pattern list (the themes screen's first tab), in order. */
    private static List<View> cells(AppLockThemesActivity activity) {
        View list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppLockPatternThemeFramgent) {
                list = fragment.getView();
            }
        }
        List<View> cells = new ArrayList<View>();
        for (View cell : AppLockTestSupport.find(list, RelativeLayout.class)) {
            if (cell.getTag() instanceof AppLockPatternThemeInfo && cell.getVisibility() == View.VISIBLE) {
                cells.add(cell);
            }
        }
        return cells;
    }

    private static int id(View cell) {
        return ((AppLockPatternThemeInfo) cell.getTag()).themeId;
    }

    @Test
    public void theServersPatternThemesComeFirstAndOpenTheirDetails() throws Exception {
        final AppLockThemesActivity activity = Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
        AppLockTestSupport.waitFor(() -> cells(activity).size() == 3); // the spacer row has no cell
        assertEquals(20003, id(cells(activity).get(0)));
        assertEquals(20001, id(cells(activity).get(1)));
        assertEquals(20002, id(cells(activity).get(2)));

        cells(activity).get(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockThemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("type", -1));
        assertEquals(20003, details.getIntExtra("themeId", -1));
        assertEquals(20003, AppLockThemeManager2.getInstance().findRecentPatternTheme(20003).themeId);

        // Once downloaded, the row shows the manager's copy.
        AppLockPatternThemeInfo downloaded = new AppLockPatternThemeInfo();
        downloaded.themeId = 20003;
        AppLockThemeManager2.getInstance().addPatternTheme(downloaded);
        activity.sendBroadcast(new Intent(AppKeys.passwordThemeDownloadDone).putExtra("downloadThemeId", 20003));
        AppLockTestSupport.waitFor(() -> cells(activity).get(0).getTag() == downloaded);
        assertSame(downloaded, AppLockThemeManager2.getInstance().findRecentPatternTheme(20003));
    }
}
