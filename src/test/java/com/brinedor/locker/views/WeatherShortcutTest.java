/*
 * Tests the prompt that offers a home-screen shortcut to the weather page. The page counts its
 * constructions in goWeatherViewNumber, and setUp sets that count to 2 so the next
 * WeatherDetailView is the third, the one that appends the WeatherShortcut prompt as its last
 * child. Accepting pins one shortcut to WeatherActivity through ShortcutManager. Accepting or
 * declining hides the prompt after a delay, and later pages do not ask again.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.WeatherActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherShortcutTest extends RobolectricHost {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper.putInt(AppKeys.goWeatherViewNumber, 2);
    }

    /** The weather page as shown the third time: the prompt is its last child. */
    private WeatherShortcut thirdPagePrompt() {
        WeatherDetailView page = new WeatherDetailView(activity);
        activity.setContentView(page);
        // Only the third page appends the prompt, so on any other count this cast fails.
        return (WeatherShortcut) page.getChildAt(page.getChildCount() - 1);
    }

    private List<ShortcutInfo> pinned() {
        return activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void theThirdWeatherPageOffersTheShortcutAndAddsIt() {
        WeatherShortcut prompt = thirdPagePrompt();
        assertEquals("Add Locker Weather to your home screen?",
                ((TextView) prompt.findViewById(R.id.tv_describe)).getText().toString());
        TextView add = (TextView) prompt.findViewById(R.id.add_weather_shortcut);
        add.performClick();

        // The add button's text changes to confirm that the shortcut was pinned.
        assertEquals(activity.getString(R.string.already_establish), add.getText().toString());
        assertEquals(1, pinned().size());
        assertEquals(WeatherActivity.class.getName(), pinned().get(0).getIntent().getComponent().getClassName());
        // 1.2 seconds on the main looper lets the delayed hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.GONE, prompt.findViewById(R.id.Sent_desktop).getVisibility());
    }

    @Test
    public void cancelPinsNothingAndOnlyTheThirdPageAsks() {
        WeatherShortcut prompt = thirdPagePrompt();
        prompt.findViewById(R.id.not_add_weather_shortcut).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.GONE, prompt.findViewById(R.id.Sent_desktop).getVisibility());
        assertEquals(0, pinned().size());

        // The count is now 3, so this fourth page appends no prompt.
        WeatherDetailView fourth = new WeatherDetailView(activity);
        assertFalse(fourth.getChildAt(fourth.getChildCount() - 1) instanceof WeatherShortcut);
    }
}
