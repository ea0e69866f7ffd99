/*
 * Tests WeatherInfoView, a small widget whose type number picks the one weather field it shows: 1
 * the icon, 2 the description, 3 the temperature with its unit letter, 4 humidity and 5 wind
 * speed. It reads cached weather and the unit preference when built, so text builds a new view for
 * every reading. The first test instead keeps one view and waits for it to update once the stub
 * server's weather arrives.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherTestHost;
import com.brinedor.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoViewTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        WeatherTestHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    private String text(int type) {
        // The shown field is the widget's first child.
        return ((TextView) new WeatherInfoView(app, type).getChildAt(0)).getText().toString();
    }

    @Test
    public void theTemperatureWidgetFillsInWhenTheWeatherArrives() throws Exception {
        PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, 1);
        TextView temperature = (TextView) new WeatherInfoView(app, 3).getChildAt(0);
        // Without data, the temperature type shows a placeholder.
        assertEquals("No weather data", temperature.getText().toString());

        WeatherManager.getInstance().loadSavedLocation();
        WeatherTestHost.waitUntil(() -> temperature.getText().toString().equals("10°C"));
    }

    @Test
    public void eachTypeShowsItsField() throws Exception {
        // Cached London data lets every type fill in at construction without a fetch.
        LocalCacheManager.getInstance(app).put(AppKeys.weatherSuccessTag, new JSONObject(WeatherTestHost.LONDON_NOW), 60);
        assertEquals("50°F", text(3)); // automatic unit outside Simplified Chinese
        PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, 1);
        assertEquals("10°C", text(3));
        assertEquals("overcast clouds", text(2));
        assertEquals("80%", text(4));
        assertEquals("3m/s", text(5));
        assertNotNull(((ImageView) new WeatherInfoView(app, 1).getChildAt(0)).getDrawable());
    }
}
