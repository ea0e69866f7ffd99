/*
 * Tests the weather screen against the local stub servers. A pull to refresh that brings data
 * toasts success, and a pull with the servers down toasts failure. The recommend view, opened and
 * closed through EventBus posts, turns pulling off and on. setUp starts the servers and resets the
 * saved city, and open builds the activity and finds its SwipeRefreshLayout. Every test must call
 * open, because tearDown drives the controller that open leaves behind.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherTestHost;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest extends RobolectricHost {

    /**
     * Set only by open(); tearDown calls pause, stop and destroy on it after every test.
     */
    private ActivityController<WeatherActivity> controller;
    private WeatherActivity activity;
    private SwipeRefreshLayout refresh;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        WeatherTestHost.reset(); // the saved city, London
    }

    @After
    public void tearDown() {
        StubServers.stop();
        controller.pause().stop().destroy(); // its receivers and subscriptions go with it
    }

    private void open() {
        controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        activity = controller.get();
        refresh = (SwipeRefreshLayout) activity.findViewById(R.id.id_swipe_ly);
    }

    /** The user's pull reaches the listener the screen gave its refresh layout. */
    private void pull() throws Exception {
        // The refresh listener has no getter, so reflection reads the private mListener field the
        // screen set. This ties the test to that field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void aPullThatBringsWeatherSaysRefreshed() throws Exception {
        open();
        // open() alone must leave weatherSpeedy set.
        assertTrue(PrefsHelper.getBoolean(AppKeys.weatherSpeedy, false));
        WeatherManager weather = WeatherManager.getInstance();
        // Waits for the fetch the screen made on opening, then clears the cache, so only the
        // pull's own result can bring current weather back.
        WeatherTestHost.waitUntil(() -> weather.getWeeklyWeather() != null); // the screen's own first fetch
        weather.clearCache();

        pull();
        WeatherTestHost.waitUntil(() -> weather.getCurrentWeather() != null);
        // Moves the main looper three seconds ahead so the refresh result posted to it, and its
        // toast, are handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.refresh_success), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPullThatBringsNothingSaysFailed() throws Exception {
        // Stopped before open, so both the screen's first fetch and the pull find no server.
        StubServers.stop();
        open();
        pull();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.refresh_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecommendViewHoldsRefreshAndTheFirstBack() {
        open();
        AdEventModel event = new AdEventModel();
        event.eventName = "openAppsRecommView";
        EventBus.getDefault().post(event);
        // While the recommend view is open, the refresh layout is disabled; the close event
        // enables it again.
        assertFalse(refresh.isEnabled());
        event.eventName = "closeAppsRecommView";
        EventBus.getDefault().post(event);
        assertTrue(refresh.isEnabled());

        // With weatherActivity set, the first back is taken without finishing, and only the second
        // finishes.
        PrefsHelper.putBoolean(AppKeys.weatherActivity, true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
