/*
 * Holds the state every weather test starts from and the polling loop the tests wait with; reset
 * runs both before and after each test, because the cache and the location fix are static and
 * outlive a single test.
 */
package com.brinedor.locker.weather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.locker.location.CLLocation;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.prefs.PrefsHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared set-up for the weather tests: the app's static weather state reset, waiting for fetches. */
public final class WeatherTestHost {

    /** The replacement weather server's London reading ("now") and coordinates. */
    public static final String LONDON_NOW = "{\"main\":{\"temp\":10.4,\"pressure\":1012,\"humidity\":80},"
            + "\"wind\":{\"speed\":3.6,\"deg\":220},\"weather\":[{\"description\":\"overcast clouds\",\"icon\":\"04d\"}],\"dt\":1}";

    private WeatherTestHost() {
    }

    /** No cached weather and no location fix, as in a fresh process; the saved city is London. */
    public static void reset() throws Exception {
        WeatherManager.getInstance().clearCache();
        // The last fix is a static field that cannot be reached directly from here, so it is
        // cleared through reflection.
        Field last = LocationManager.class.getDeclaredField("lastLocation");
        last.setAccessible(true);
        last.set(null, (CLLocation) null);
        PrefsHelper.putBoolean("AutoLocation", false);
        PrefsHelper.putString("LAT", "51.51");
        PrefsHelper.putString("Lon", "-0.13");
    }

    /** Runs the main looper until the condition holds, while fetches answer on other threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep allow roughly ten seconds. Each round idles the main
        // looper first, so broadcasts and results posted to it are delivered before the condition
        // is checked.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
