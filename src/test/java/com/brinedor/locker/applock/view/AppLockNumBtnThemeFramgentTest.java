package com.brinedor.locker.applock.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeDetailsActivity;
import com.brinedor.locker.applock.AppLockThemeManager2;
import com.brinedor.locker.applock.AppLockThemesActivity;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockNumBtnThemeFramgentTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /** The number list as the themes screen shows it (its second tab). */
    private static View numberList(AppLockThemesActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppLockNumBtnThemeFramgent) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no number list");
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
        final AppLockThemesActivity activity = Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
        AppLockTestSupport.waitFor(() -> recentIds().equals(Arrays.asList(10003, 10000, 10001, 10002)));
        assertNotNull(LocalCacheManager.getInstance(app).getAsJSONObject(AppKeys.appNumThemeOnlineLibJsonTag));

        AppLockTestSupport.waitFor(() -> !AppLockTestSupport.find(numberList(activity), AppLockThemeItemView.class).isEmpty());
        AppLockThemeItemView first = AppLockTestSupport.find(numberList(activity), AppLockThemeItemView.class).get(0);
        assertEquals(10003, first.getModel().themeId);
        first.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockThemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(0, details.getIntExtra("type", -1));
        assertEquals(10003, details.getIntExtra("themeId", -1));
    }

    @Test
    public void offlineABannerShowsUntilTheNetworkComesBackAndTheCacheServesLaterVisits() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppLockThemesActivity activity = Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View banner = numberList(activity).findViewById(R.id.network_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Arrays.asList(10000, 10001, 10002), recentIds());
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppLockTestSupport.waitFor(() -> recentIds().get(0) == 10003);

        StubServers.stop(); // a second visit within the cache's lifetime needs no server
        AppLockTestSupport.resetSingletons();
        Robolectric.buildActivity(AppLockThemesActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(10003, 10000, 10001, 10002), recentIds());
    }
}
