/*
 * Base for the ad tests. Before each test it clears every static field whose type is its own class
 * for each listed manager and for EventBus, and it empties FotoAdStrategy's wall info. It then
 * registers the test on the fresh default bus so record sees every AdEventModel. Helpers set the
 * active network, write and reload a cached server config, run the main looper, backdate
 * timestamps, and read text from ad cards and the lock screen's pager.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinedor.adbuttonlib.model.FotoAdStrategy;
import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.lockscreen.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the ad tests: the app's ad singletons, its config and the default EventBus
 * start empty (Robolectric keeps statics between tests), and every AdEventModel posted is recorded
 * as "eventName/status".
 */
public abstract class AdTestSupport extends RobolectricHost {

    /**
     * Filled by record in post order; tests clear it before a step whose events they want to see
     * alone.
     */
    protected final List<String> events = new ArrayList<>();
    protected Application app;

    @Before
    public void emptyAdState() throws Exception {
        // Any new singleton ad manager must be added to this list, or its state carries over
        // between tests.
        for (Class<?> c : new Class<?>[]{AdManager.class, ChargeAdManager.class, CleanMemoryAdManager.class,
                CleanMemoryOutAdManager.class, MainWallAdLoader.class, ToastAdLoader.class, WeatherViewAdManager.class,
                ThemeListAdLoader.class, WallpaperListAdManager.class, BottomAdLoader.class,
                InterstitialAdManager.class, LockConfigManager.class, EventBus.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Matches only fields of the class's own type, which hold its single instance;
                // constants and other statics are left as they are.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    // Passing null as the receiver sets a static field. Nulling EventBus's default
                    // instance makes getDefault() below build a new bus with no subscribers from
                    // earlier tests.
                    f.set(null, null);
                }
            }
        }
        Field wall = FotoAdStrategy.class.getDeclaredField("madWallInfo");
        wall.setAccessible(true);
        wall.set(null, "");
        app = RuntimeEnvironment.getApplication();
        // Registered after the reset, so the test subscribes to the new default bus.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void record(AdEventModel event) {
        // Appends the status so a test can match an exact pair such as "ChargeWallAd_FB/0".
        events.add(event.eventName + "/" + event.status);
    }

    /** ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 is offline. */
    protected void network(int type) {
        // A null active network is how offline is shown to the app. Any other value gives a
        // connected network of that type with subtype 0.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The config the app would have cached from its server, "data" part only. */
    protected void config(String data) {
        // Wraps the data in an envelope with status 1. For example, config("{…}") stores
        // {"status":1,"data":{…}}, which loadConfig then reads from prefs.
        PrefsHelper.putString(AppKeys.lockConfigJson, "{\"status\":1,\"data\":" + data + "}");
        LockConfigManager.getInstance().loadConfig();
    }

    protected static void idle() {
        // Runs only tasks that are already due; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void stamp(String key, int minutesAgo) {
        // The long literal makes the product a long, so large minute counts can't overflow int.
        // For example, 60 minutes gives now minus 3 600 000 ms.
        PrefsHelper.putLong(key, System.currentTimeMillis() - minutesAgo * 60000L);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The card shows the loaded ad's title, text and call to action. */
    protected static void assertCard(View card) {
        assertEquals("Sample ad", text(card, R.id.native_ad_title));
        assertEquals("A plain ad from the ad stand-in.", text(card, R.id.native_ad_body));
        assertEquals("Learn more", text(card, R.id.native_ad_call_to_action));
    }

    /** The lock screen's page: 0 unlock page, 1 theme, 2 weather. */
    protected static int page(View lockerView) {
        return ((ViewPager) lockerView.findViewById(R.id.viewpager)).getCurrentItem();
    }
}
