/*
 * Exercises WeatherManager against the stub weather server in four ways: fetching by the device
 * location, fetching by the saved LAT/Lon prefs, falling back to the cache when the server is
 * down, and handling a refused request. Each result is reported by a broadcast (current, hourly or
 * weekly notice), and the receiver collects these into notices. Answers arrive on other threads,
 * so the tests wait for the notice count they expect with WeatherTestHost.waitUntil. setUp starts
 * the servers and resets the static weather state before creating the manager; tearDown stops the
 * servers and resets the state again.
 */
package com.brinedor.locker.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest extends RobolectricHost {

    private Application app;
    private WeatherManager manager;
    /**
     * Actions in arrival order; a full refresh adds three entries, one for each notice type.
     */
    private final List<String> notices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        WeatherTestHost.reset();
        app = RuntimeEnvironment.getApplication();
        manager = new WeatherManager(app);
        IntentFilter filter = new IntentFilter(AppKeys.weatherRequestNotice);
        filter.addAction(AppKeys.hourWeatherRequestNotice);
        filter.addAction(AppKeys.weekWeatherRequestNotice);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() throws Exception {
        StubServers.stop();
        WeatherTestHost.reset(); // the location fix is static: later tests start without it
    }

    @Test
    public void fetchesTheWeatherWhereTheDeviceIs() throws Exception {
        // The fine-location permission, an enabled GPS provider and a last known fix near London
        // give the manager a device location without a real receiver.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager system = app.getSystemService(android.location.LocationManager.class);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location london = new Location(android.location.LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.1);
        london.setTime(System.currentTimeMillis());
        shadowOf(system).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, london);

        manager.refreshWeatherByLocation();
        // Three notices mean the current, hourly and weekly answers have all arrived.
        WeatherTestHost.waitUntil(() -> notices.size() == 3);

        WeatherModel now = manager.getCurrentWeather();
        // The stub's nearest city to 51.5, -0.1 is London, and its Celsius reading comes through
        // unchanged as 10.4.
        assertEquals(10.4f, now.temp_c, 0.001f);
        assertEquals(3.6f, now.wind_mps, 0.001f); // m/s, as the views' Beaufort bands expect
        assertEquals(220f, now.wind_degrees, 0.001f);
        assertEquals("overcast clouds", now.weatherDes);
        assertEquals(8, manager.getHourlyWeather().size());
        List<WeatherModel> days = manager.getWeeklyWeather();
        assertEquals(5, days.size());
        assertEquals(14.2f, days.get(0).temp_max, 0.001f);
        assertEquals(7.9f, days.get(0).temp_min, 0.001f);
    }

    @Test
    public void theSavedCityIsFetchedOnceThenServedFromTheCache() throws Exception {
        PrefsHelper.putString("LAT", "0");
        // Neither this call nor the next one, with an unparsable latitude, may start a fetch. That
        // way all three notices awaited below belong to the Beijing request, and the reading
        // checked is Beijing's.
        manager.loadSavedLocation(); // a zero coordinate is no place: nothing is asked
        PrefsHelper.putString("LAT", "north");
        manager.loadSavedLocation();
        PrefsHelper.putString("LAT", "39.91");
        PrefsHelper.putString("Lon", "116.4");
        manager.loadSavedLocation();
        WeatherTestHost.waitUntil(() -> notices.size() == 3);
        assertEquals(3.4f, manager.getCurrentWeather().temp_c, 0.001f); // Beijing

        StubServers.stop();
        // With the servers down, this London request still announces itself once, as the fourth
        // notice, while the current weather remains the cached Beijing reading.
        manager.requestCurrentWeather(51.51, -0.13);
        WeatherTestHost.waitUntil(() -> notices.size() == 4);
        assertEquals(AppKeys.weatherRequestNotice, notices.get(3));
        assertEquals(3.4f, manager.getCurrentWeather().temp_c, 0.001f);
    }

    @Test
    public void aRefusedRequestIsNeitherCachedNorAnnounced() throws Exception {
        // getKey is called first so that the static keys field holds the loaded properties when
        // reflection reads it.
        LockerKeyStore.getKey("WEATHER_API_KEY");
        Field field = LockerKeyStore.class.getDeclaredField("keys");
        field.setAccessible(true);
        Properties keys = (Properties) field.get(null);
        String placeholder = keys.getProperty("WEATHER_API_KEY");
        keys.setProperty("WEATHER_API_KEY", ""); // no APPID: the server answers 401
        try {
            // This fetch uses reset's saved London with the blank key, so all of its requests are
            // refused.
            manager.loadSavedLocation();
            keys.setProperty("WEATHER_API_KEY", placeholder);
            // Fetches run one after another: once this one is announced, the refused ones are over.
            manager.requestCurrentWeather(51.51, -0.13);
            WeatherTestHost.waitUntil(() -> notices.size() == 1);
        } finally {
            // The keys are static and shared by later tests in the same run, so the real key is
            // restored even if the wait fails.
            keys.setProperty("WEATHER_API_KEY", placeholder);
        }
        // The single notice comes from the later request; hourly and weekly stay null because the
        // refused answers were never stored.
        assertEquals(AppKeys.weatherRequestNotice, notices.get(0));
        assertNull(manager.getHourlyWeather());
        assertNull(manager.getWeeklyWeather());
    }
}
