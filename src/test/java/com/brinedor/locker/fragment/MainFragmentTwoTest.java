/*
 * Checks the second page of the main screen: its weather, settings and wallpaper tiles each start
 * their own screen. A tile tapped just before the activity is paused, stopped and destroyed must
 * start nothing, even after the main looper has run on. Each test builds and destroys its own
 * activity.
 */
package com.brinedor.locker.fragment;

import static com.brinedor.locker.Screens.click;
import static com.brinedor.locker.Screens.idle;
import static com.brinedor.locker.Screens.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.activity.SetUpActivity;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTwoTest extends RobolectricHost {

    @Test
    public void tilesOpenTheirScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(WeatherSelectCityActivity.class.getName(), name(click(activity, R.id.lin_click_weather)));
        assertEquals(SetUpActivity.class.getName(), name(click(activity, R.id.lin_click_setting)));
        assertEquals(WallpaperActivity.class.getName(), name(click(activity, R.id.lin_click_wallpaper)));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTileTappedJustBeforeLeavingOpensNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The tap happens while the activity is still resumed; the teardown right after is
        // expected to keep anything it scheduled from starting.
        controller.get().findViewById(R.id.lin_click_setting).performClick();
        controller.pause().stop().destroy();
        // Running the looper 100 ms forward gives any delayed start the chance to fire, and none
        // may reach the destroyed activity.
        idle(100);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
