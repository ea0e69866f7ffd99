/*
 * Tests the number themes tab against a stub theme server. The fetched theme 10003 goes ahead of
 * the bundled 10000 to 10002 in the store's recent list and in the tab's cells. Its cell opens the
 * details screen with type 0, and detaching and re-attaching the fragment lists the themes again.
 * Offline, a banner shows and only the bundled themes are listed; a connectivity broadcast then
 * triggers the fetch. After the server stops and the singletons reset, the cached list still
 * serves 10003.
 */
package com.brinedor.locker.applock.view;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.*;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockNumBtnThemeFramgentTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /**
     * Theme ids in the store's recent order, which the tab lists in the same order.
     */
    private static List<Integer> recentIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (AppLockNumThemeInfo theme : AppLockThemeStore.getInstance().getRecentNumThemes()) {
            ids.add(theme.themeId);
        }
        return ids;
    }

    @Test
    public void theServersThemesComeFirstAndOpenTheirDetails() throws Exception {
        final AppLockThemesActivity activity = themesScreen();
        // The fetch runs asynchronously, so the test polls until the store reflects it.
        waitFor(() -> recentIds().equals(Arrays.asList(10003, 10000, 10001, 10002)));
        // The cells refresh separately from the store, so the first cell is polled as well.
        waitFor(() -> find(tab(activity, AppLockNumBtnThemeFramgent.class), AppLockThemeItemView.class).get(0).getModel().themeId == 10003);
        AppLockThemeItemView first = find(tab(activity, AppLockNumBtnThemeFramgent.class), AppLockThemeItemView.class).get(0);
        first.performClick();
        Intent details = started();
        assertEquals(AppLockThemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(0, details.getIntExtra("type", -1));
        assertEquals(10003, details.getIntExtra("themeId", -1));

        // The tab's view built again for the same fragment lists the themes again.
        android.support.v4.app.Fragment tab = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppLockNumBtnThemeFramgent) tab = f;
        }
        // Detach and attach rebuild the fragment's view, and commitNow makes each step finish
        // before the next one.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        waitFor(() -> !find(tab(activity, AppLockNumBtnThemeFramgent.class), AppLockThemeItemView.class).isEmpty()
                && find(tab(activity, AppLockNumBtnThemeFramgent.class), AppLockThemeItemView.class).get(0).getModel().themeId == 10003);
    }

    @Test
    public void offlineABannerShowsUntilTheNetworkComesBackAndTheCacheServesTheNextVisit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored to bring the device back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the tab reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppLockThemesActivity activity = themesScreen();
        View banner = tab(activity, AppLockNumBtnThemeFramgent.class).findViewById(R.id.network_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Arrays.asList(10000, 10001, 10002), recentIds());
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Clicking the banner hides it and opens the system settings screen.
        assertEquals("android.settings.SETTINGS", started().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The connectivity broadcast is what makes the tab fetch again after coming back online.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> recentIds().get(0) == 10003);

        // With the server stopped, the list in the next visit can only come from the stored cache.
        StubServers.stop();
        resetSingletons();
        themesScreen();
        assertEquals(Arrays.asList(10003, 10000, 10001, 10002), recentIds());
    }
}
