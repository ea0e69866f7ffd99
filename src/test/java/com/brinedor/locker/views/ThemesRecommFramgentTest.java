/*
 * Exercises the recommended-apps tab of ThemesActivity against the stub servers. The tab loads its
 * app list from the server or from LocalCacheManager, shows a no-network hint when neither is
 * available, and opens an app's store page on tap. setUp starts the stub servers and clears the
 * cached list so that each test chooses its source. The helpers poll the main looper because the
 * fragment's view and its data both arrive asynchronously, and results are compared as one string
 * of theme ids followed by the hint's visibility constant.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.locker.theme.OtherRecommendModel;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemesRecommFramgentTest extends RobolectricHost {

    private LocalCacheManager cache;
    private ThemesActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        cache = LocalCacheManager.getInstance(RuntimeEnvironment.getApplication());
        cache.remove(AppKeys.otherAppsJsonTag);
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /** The recommended-apps tab of the themes screen. */
    private View tab() throws Exception {
        // Up to 100 rounds of 20 ms, about two seconds, idling the main looper so pending fragment
        // transactions run; the helper fails if the tab's view never appears.
        for (int i = 0; i < 100; i++) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ThemesRecommFramgent && fragment.getView() != null) {
                    return fragment.getView();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError();
    }

    /** The ids the tab lists, once it lists some, then its no-network hint's visibility. */
    private static String rows(View tab) throws Exception {
        ListView list = tab.findViewById(R.id.theme_simple_list_view);
        // The list adapter is a HeaderViewListAdapter, so the rows are read from the adapter it
        // wraps.
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits up to 500 rounds of 20 ms, about ten seconds, for the first rows; if the list is
        // still empty it returns just the visibility.
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StringBuilder ids = new StringBuilder();
        for (int row = 0; row < adapter.getCount(); row++) {
            // Each adapter item is a list of models, so one row holds several apps.
            for (Object model : (List<?>) adapter.getItem(row)) {
                ids.append(((OtherRecommendModel) model).themeId).append(' ');
            }
        }
        // The visibility is an int constant, so the server case reads "901 902 8", since View.GONE
        // is 8.
        return ids.toString() + tab.findViewById(R.id.network_layout).getVisibility();
    }

    @Test
    public void listsTheServersAppsCachesThemAndOpensOne() throws Exception {
        activity = Robolectric.setupActivity(ThemesActivity.class);
        View tab = tab();
        assertEquals("901 902 " + View.GONE, rows(tab));
        // A successful load also stored the response under otherAppsJsonTag.
        assertNotNull(cache.getAsJSONObject(AppKeys.otherAppsJsonTag));

        // The tapped thumbnail is in the second cell of the list's second child view, and it opens
        // the store link through TWebRedirectViewActivity.
        ListView list = tab.findViewById(R.id.theme_simple_list_view);
        ((ViewGroup) list.getChildAt(1)).getChildAt(1).findViewById(R.id.img_thumb).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("market://details?id=com.example.photoframe", page.getStringExtra("webUriString"));

        // The page's view built again for the same fragment lists the same apps.
        Fragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemesRecommFramgent) fragment = f;
        }
        // Detaching and attaching destroys and rebuilds the fragment's view, and commitNow runs
        // each step at once so that getView returns the new view.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals("901 902 " + View.GONE, rows(fragment.getView()));
    }

    @Test
    public void offlineItShowsTheCacheOrWaitsForTheNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be brought back later in the test.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // With no network, a cached list holding one app, 905, is what the tab shows, and the hint
        // stays hidden.
        cache.put(AppKeys.otherAppsJsonTag, new JSONObject("{\"status\":1,\"data\":[{\"themeId\":905}]}"), 600);
        activity = Robolectric.setupActivity(ThemesActivity.class);
        assertEquals("905 " + View.GONE, rows(tab()));

        // With neither a cache nor a network, a new activity shows the hint.
        cache.remove(AppKeys.otherAppsJsonTag);
        activity = Robolectric.setupActivity(ThemesActivity.class);
        View tab = tab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.network_layout).getVisibility());
        shadowOf(manager).setActiveNetworkInfo(online);
        // The connectivity broadcast makes the waiting tab fetch from the server, which fills the
        // list and hides the hint.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("901 902 " + View.GONE, rows(tab));
    }
}
