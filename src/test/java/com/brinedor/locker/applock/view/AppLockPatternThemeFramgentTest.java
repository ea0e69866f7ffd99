/*
 * Tests the pattern themes list, the first tab of the themes screen, against the stub server.
 * Cells are visible RelativeLayouts tagged with an AppLockPatternThemeInfo. The fetched 20003
 * comes first and 20002 last among three cells. Clicking a cell opens the details screen with type
 * 1 and records the theme as recent. After a held copy is added and a download-done broadcast is
 * sent, the row and the store's recent entry switch to that held instance.
 */
package com.brinedor.locker.applock.view;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.*;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.stubserver.StubServers;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockPatternThemeFramgentTest extends RobolectricHost {

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /** The theme cells of the pattern list (the themes screen's first tab), in order. */
    private static List<View> cells(AppLockThemesActivity activity) {
        List<View> cells = new ArrayList<View>();
        for (View cell : find(tab(activity, AppLockPatternThemeFramgent.class), RelativeLayout.class)) {
            // Layouts without a theme tag, or hidden ones, are skipped so only real theme rows
            // count.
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
        resetSingletons();
        StubServers.start();
        final AppLockThemesActivity activity = themesScreen();
        waitFor(() -> cells(activity).size() == 3); // the placeholder's spacer row has no cell
        assertEquals(20003, id(cells(activity).get(0)));
        assertEquals(20002, id(cells(activity).get(2)));
        cells(activity).get(0).performClick();
        Intent details = started();
        assertEquals(AppLockThemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("type", -1));
        assertEquals(20003, details.getIntExtra("themeId", -1));
        // Clicking a theme also keeps it in the store's recent pattern themes.
        assertNotNull(AppLockThemeStore.getInstance().findRecentPatternTheme(20003));

        AppLockPatternThemeInfo downloaded = new AppLockPatternThemeInfo(); // the row then shows the held copy
        downloaded.themeId = 20003;
        AppLockThemeStore.getInstance().addPatternTheme(downloaded);
        // The broadcast names the downloaded theme by its downloadThemeId extra, which tells the
        // tab which row to refresh.
        activity.sendBroadcast(new Intent(AppKeys.passwordThemeDownloadDone).putExtra("downloadThemeId", 20003));
        // The identity check proves the row now holds the store's own copy, not an equal one.
        waitFor(() -> cells(activity).get(0).getTag() == downloaded);
        assertSame(downloaded, AppLockThemeStore.getInstance().findRecentPatternTheme(20003));
    }
}
