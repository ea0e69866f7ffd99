/*
 * Tests WeatherDetailView, the full weather page, with data from the stub servers or taken
 * straight from the weather cache. setUp resets the weather state, saves London as the city and
 * sets the unit to 1, which is Celsius. The view reads the cache and preferences when it is
 * constructed, so viewOf writes both before building a fresh view. The tests cover live loading,
 * the bands that turn pressure, humidity and wind into words in English and Simplified Chinese,
 * the trend chart's handling of its input list, the button listener, and the ad slot reacting to
 * an EventBus event.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherModel;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.locker.weather.WeatherTestHost;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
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
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailViewTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        WeatherTestHost.reset();
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.putString("CurrentLocation", "London");
        PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, 1);
    }

    @After
    public void tearDown() {
        StubServers.stop();
        // One test changes the default locale; restoring it keeps later tests on English labels
        // and the automatic Fahrenheit unit.
        Locale.setDefault(Locale.US);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSavedCitysWeatherWhenItArrives() throws Exception {
        // Built before any weather exists, the page shows only the saved city name.
        WeatherDetailView view = new WeatherDetailView(app);
        LinearLayout winds = (LinearLayout) view.findViewById(R.id.lin_weather_speend_line);
        assertEquals("London", text(view, R.id.location));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.temp_detail).getVisibility());
        assertEquals(5, winds.getChildCount()); // days without data until the forecast comes

        // Fetches London's weather from the stub server; the first day's wind speed is the last
        // field to fill in, so the wait ends once it has text.
        WeatherManager.getInstance().loadSavedLocation();
        WeatherTestHost.waitUntil(() -> text(winds.getChildAt(0), R.id.txt_speed).length() > 0);

        // With unit 1 the temperature is Celsius, shown without a letter.
        assertEquals("10°", text(view, R.id.temp));
        assertEquals("overcast clouds", text(view, R.id.temp_detail));
        assertEquals(" 3 Beaufort", text(view, R.id.wind_speed));
        assertEquals(" SW", text(view, R.id.wind_deg));
        assertEquals("1012 hpa", text(view, R.id.pressure));
        assertEquals("Low", text(view, R.id.weather_pressure_text));
        assertEquals("80%", text(view, R.id.weather_humidity));
        assertEquals("Humid", text(view, R.id.weather_humidity_text));
        ViewGroup hours = (ViewGroup) ((ViewGroup) view.findViewById(R.id.weather_hour_listview)).getChildAt(0);
        // There are eight hourly entries, and the forecast fills the same five day rows rather
        // than adding more.
        assertEquals(8, hours.getChildCount());
        assertEquals("7°", text(hours.getChildAt(0), R.id.hour_temp));
        assertEquals(5, winds.getChildCount());
        assertEquals(" East", text(winds.getChildAt(0), R.id.txt_deg));
        assertEquals("Today", text(((ViewGroup) view.findViewById(R.id.lin_weather_line)).getChildAt(0), R.id.txt_date));
        // Building the page counted one view of it.
        assertEquals(1, PrefsHelper.getInt(AppKeys.goWeatherViewNumber, 0));
    }

    private WeatherDetailView viewOf(String main, String wind, int unit) throws Exception {
        // The JSON uses single quotes, which org.json accepts, and it carries only the fields the
        // page reads.
        LocalCacheManager.getInstance(app).put(AppKeys.weatherSuccessTag,
                new JSONObject("{'main':" + main + ",'wind':" + wind + ",'weather':[{'icon':'01d'}]}"), 60);
        // Unit 0 is automatic, 1 is Celsius and 2 is Fahrenheit, as the assertions below show.
        PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, unit);
        return new WeatherDetailView(app);
    }

    @Test
    public void unitsAndDescriptionsFollowTheirBands() throws Exception {
        // 10.4 °C shows as 50 °F, not 51, so the value is cut rather than rounded; pressure 1013
        // is Standard, humidity 55 is Dry, speed 1.6 is force 2 and 11.25 degrees still counts as
        // North.
        WeatherDetailView view = viewOf("{'temp':10.4,'pressure':1013,'humidity':55}", "{'speed':1.6,'deg':11.25}", 2);
        assertEquals("50°", text(view, R.id.temp));
        assertEquals("Standard", text(view, R.id.weather_pressure_text));
        assertEquals("Dry", text(view, R.id.weather_humidity_text));
        assertEquals(" 2 Beaufort", text(view, R.id.wind_speed));
        assertEquals(" North", text(view, R.id.wind_deg));

        // Humidity 65 already counts as Humid, while 55 was Dry.
        view = viewOf("{'temp':10.4,'pressure':1013,'humidity':65}", "{'speed':0.2,'deg':300}", 0);
        assertEquals("50°", text(view, R.id.temp)); // automatic: Fahrenheit outside Simplified Chinese
        assertEquals("Humid", text(view, R.id.weather_humidity_text));

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // In Simplified Chinese the automatic unit is Celsius and the labels are in Chinese;
        // pressure 1014 is past the high-pressure line (1012 was Low), humidity 60 sits in the
        // middle band and speed 0.2 is force 0.
        view = viewOf("{'temp':10.4,'pressure':1014,'humidity':60}", "{'speed':0.2,'deg':300}", 0);
        assertEquals("10°", text(view, R.id.temp));
        assertEquals("高气压", text(view, R.id.weather_pressure_text));
        assertEquals("适宜", text(view, R.id.weather_humidity_text));
        assertEquals(" 0 级", text(view, R.id.wind_speed));
        assertEquals(" 西北风", text(view, R.id.wind_deg));
    }

    @Test
    public void theTrendChartKeepsItsCallersList() {
        WeatherDetailView view = new WeatherDetailView(app);
        WeatherTempLineView chart = (WeatherTempLineView) view.findViewById(R.id.weather_trend_view);
        LinearLayout days = (LinearLayout) view.findViewById(R.id.lin_weather);
        // A mutable list of two empty models, so any change the chart made to it would show in its
        // size.
        List<WeatherModel> week = new ArrayList<>(Arrays.asList(new WeatherModel(), new WeatherModel()));
        // Setting the same list twice must leave the caller's list at two entries: the chart
        // neither adds to it nor removes from it.
        chart.setWeatherData(week, days, chart);
        chart.setWeatherData(week, days, chart);
        assertEquals(2, week.size());
    }

    @Test
    public void closeAndSettingsButtonsTellTheListener() {
        WeatherDetailView view = new WeatherDetailView(app);
        List<String> calls = new ArrayList<>();
        view.setCliclkCancelBtn(new WeatherDetailView.ActionListener() {
            @Override
            public void onCancelClick() {
                calls.add("cancel");
            }

            @Override
            public void onSelectCityClick() {
                calls.add("city");
            }
        });
        view.findViewById(R.id.btn_cancel).performClick();
        view.findViewById(R.id.img_setup).performClick();
        assertEquals(Arrays.asList("cancel", "city"), calls);
        // The settings button also starts the city picker itself, from the application context,
        // with isFromBox set to true.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherSelectCityActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromBox", false));
    }

    @Test
    public void aRenderedAdOpensTheAdSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherDetailView view = new WeatherDetailView(activity);
        // The view registers with EventBus only while attached, so it is attached before the event
        // is posted.
        view.setCurrentVpIndex(2);
        activity.setContentView(view); // attached: it listens for ad events
        AdEventModel rendered = new AdEventModel();
        rendered.eventName = "Ad2VPWeatherAdView";
        // Posted synchronously on the default bus, so the view has reacted before the next line
        // runs.
        EventBus.getDefault().post(rendered);
        assertEquals(View.VISIBLE, view.findViewById(R.id.lin_weather_ad_content).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.weather_ad).getVisibility());
        activity.setContentView(new View(activity)); // detached: it stops listening
    }
}
