/*
 * Drives WeatherSelectCityActivity, opened with "isFromBox", against the stub servers. A city
 * search fills the list, picking a city stores it in prefs and fetches its weather, failed
 * searches show a reason, and the unit row opens a dialog that stores the temperature unit. setUp
 * turns AutoLocation on after the reset so the tests can see a pick turn it off. search types the
 * query and clicks the button, and because results arrive on other threads the tests poll with
 * waitUntil.
 */
package com.brinedor.locker.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.locker.prefs.PrefsHelper;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherSelectCityActivityTest extends RobolectricHost {

    private Application app;
    private WeatherSelectCityActivity activity;
    private ListView cities;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        WeatherTestHost.reset();
        PrefsHelper.putBoolean("AutoLocation", true);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(WeatherSelectCityActivity.class,
                new Intent(app, WeatherSelectCityActivity.class).putExtra("isFromBox", true)).setup().get();
        cities = (ListView) activity.findViewById(R.id.city_list);
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.city_input)).setText(query);
        activity.findViewById(R.id.search_button).performClick();
    }

    @Test
    public void aPickedCityIsStoredAndItsWeatherFetched() throws Exception {
        // The weather of the place shown so far, still fresh in the cache.
        LocalCacheManager.getInstance(app).put(AppKeys.weatherSuccessTag, new JSONObject(WeatherTestHost.LONDON_NOW), 1800);
        // A partial name: both cities whose names contain it come back, each listed as name and
        // country code.
        search("new");
        WeatherTestHost.waitUntil(() -> cities.getCount() == 2);
        assertEquals("New York, US", cities.getItemAtPosition(0));
        assertEquals("New Delhi, IN", cities.getItemAtPosition(1));

        shadowOf(cities).performItemClick(1);
        // Picking a city turns automatic location off and stores the city's name and coordinates
        // as strings.
        assertFalse(PrefsHelper.getBoolean("AutoLocation", true));
        assertEquals("New Delhi", PrefsHelper.getString("CurrentLocation", ""));
        assertEquals("28.61", PrefsHelper.getString("LAT", ""));
        assertEquals("77.21", PrefsHelper.getString("Lon", ""));
        assertTrue(activity.isFinishing());
        // The activity then closes and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        WeatherManager weather = WeatherManager.getInstance();
        // The weekly forecast appearing marks the new city's fetch as done; the current reading is
        // then New Delhi's 23.4, not the cached London reading.
        WeatherTestHost.waitUntil(() -> weather.getWeeklyWeather() != null);
        assertEquals(23.4f, weather.getCurrentWeather().temp_c, 0.001f);
    }

    @Test
    public void aSearchWithoutCitiesSaysWhy() throws Exception {
        TextView message = (TextView) activity.findViewById(R.id.search_message);
        search("Atlantis");
        WeatherTestHost.waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.city_not_found), message.getText().toString());

        // With the servers down, the message switches to the network error, the list stays empty
        // and AutoLocation keeps its setUp value.
        StubServers.stop();
        search("London");
        WeatherTestHost.waitUntil(() -> message.getText().toString().equals(activity.getString(R.string.network_connect_error)));
        assertEquals(0, cities.getCount());
        assertTrue(PrefsHelper.getBoolean("AutoLocation", true));
    }

    @Test
    public void theUnitRowOpensTheDialogThatStoresTheUnit() {
        activity.findViewById(R.id.temperature_unit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.f_layout).performClick();
        // The Fahrenheit row stores 2 and the Celsius row stores 1.
        assertEquals(2, PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0));
        dialog.findViewById(R.id.c_layout).performClick();
        assertEquals(1, PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0));
    }
}
