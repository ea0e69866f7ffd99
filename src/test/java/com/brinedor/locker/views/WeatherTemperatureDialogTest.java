/*
 * Tests the dialog that picks Celsius or Fahrenheit: each choice stores the unit preference, moves
 * the check mark to its row and tells the listener. The listener reads the stored unit while it is
 * being called, so the recorded picks show that the value was written before the callback.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherTemperatureDialogTest extends RobolectricHost {

    /**
     * Returns the resource id the icon's drawable was made from, which tells the on mark from the
     * off mark.
     */
    private static int mark(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPickedUnitIsStoredAndChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherTemperatureDialog dialog = new WeatherTemperatureDialog(activity);
        List<String> picks = new ArrayList<>();
        dialog.setSelectListener(new WeatherTemperatureDialog.TemperatureSelectListener() {
            @Override
            public void onFahrenheitSelected() {
                picks.add("F " + PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0));
            }

            @Override
            public void onCelsiusSelected() {
                picks.add("C " + PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0));
            }
        });
        dialog.show();
        ImageView fahrenheit = (ImageView) dialog.findViewById(R.id.f_img);
        ImageView celsius = (ImageView) dialog.findViewById(R.id.c_img);
        assertEquals(R.drawable.l_setting_password_on, mark(fahrenheit)); // automatic, in English

        // Clicking the Celsius row stores 1.
        dialog.findViewById(R.id.c_layout).performClick();
        assertEquals(R.drawable.l_setting_password_on, mark(celsius));
        assertEquals(R.drawable.l_setting_password_off, mark(fahrenheit));
        // Clicking the Fahrenheit icon itself also picks that unit, storing 2.
        fahrenheit.performClick();
        assertEquals(R.drawable.l_setting_password_on, mark(fahrenheit));
        assertEquals(R.drawable.l_setting_password_off, mark(celsius));
        // There is one callback per click, each made after its unit was stored: 1 for Celsius, 2
        // for Fahrenheit.
        assertEquals(Arrays.asList("C 1", "F 2"), picks);
    }
}
