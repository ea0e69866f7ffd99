package com.brinedor.locker.applock.view;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.support.v4.app.Fragment;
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

    /** The themes screen, whose second tab is the number list. */
    private static AppLockThemesActivity open() {
        return Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
    }

    private static View numberList(AppLockThemesActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppLockNumBtnThemeFramgent) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static List<Integer> recentIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (AppLockNumThemeInfo theme : AppLockThemeManager2.getInstance().getRecentNumThemes()) {
            ids.add(theme.themeId);
        }
        return ids;
    }

    @Test
    public void theServersThemesComeFirstAndOpenTheirDetails() throws Exception {
        final AppLockThemesActivity activity = open();
        waitFor(() -> recentIds().equals(Arrays.asList(10003, 10000, 10001, 10002)));
        waitFor(() -> find(numberList(activity), AppLockThemeItemView.class).get(0).getModel().themeId == 10003);
        AppLockThemeItemView first = find(numberList(activity), AppLockThemeItemView.class).get(0);
        first.performClick();
        Intent details = started();
        assertEquals(AppLockThemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(0, details.getIntExtra("type", -1));
        assertEquals(10003, details.getIntExtra("themeId", -1));
    }

    @Test
    public void offlineABannerShowsUntilTheNetworkComesBackAndTheCacheServesTheNextVisit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppLockThemesActivity activity = open();
        View banner = numberList(activity).findViewById(R.id.network_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Arrays.asList(10000, 10001, 10002), recentIds());
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("android.settings.SETTINGS", started().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> recentIds().get(0) == 10003);

        StubServers.stop();
        resetSingletons();
        open();
        assertEquals(Arrays.asList(10003, 10000, 10001, 10002), recentIds());
    }
}
