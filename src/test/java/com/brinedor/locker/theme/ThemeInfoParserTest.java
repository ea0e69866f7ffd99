/*
 * Checks how ThemeInfoParser turns a theme's conf.json into a ThemeInfo that holds a list of
 * widget models. The input comes either from a bundled asset or from a JSON object built inline.
 * The first test reads every field of one bundled theme. The second feeds sparse and odd input and
 * asserts the defaults the parser fills in, the widgets it drops, and the null it returns for
 * theme_3.
 */
package com.brinedor.locker.theme;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.Gravity;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.theme.views.model.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeInfoParserTest extends RobolectricHost {

    @Test
    public void parsesABuiltInThemesConfJson() {
        ThemeInfo theme = ThemeInfoParser.loadThemeFromAssets("theme_0/conf.json");
        assertEquals(0, theme.themeId);
        assertEquals(1, theme.fromType);
        assertEquals("Classic", theme.displayName);
        assertEquals("asset:///theme_0/theme_0_icon.jpg", theme.iconUrl);
        // The four widgets keep their JSON order: text clock, then a widget whose belowid points
        // back at the clock's controlid 1, then weather, then slide text.
        assertEquals(4, theme.decorateInfos.size());
        TTextClockInfo time = (TTextClockInfo) theme.decorateInfos.get(0);
        assertEquals("HH:mm", time.formart);
        assertEquals(64, time.textSize);
        assertEquals(Color.WHITE, time.textColor);
        assertEquals(Gravity.CENTER, time.gravity);
        assertTrue(time.iscenterH);
        assertEquals(1, time.controlid);
        assertEquals(1, theme.decorateInfos.get(1).belowid);
        assertEquals(3, ((TWeatherInfo) theme.decorateInfos.get(2)).weatherType);
        TSlideTextInfo slide = (TSlideTextInfo) theme.decorateInfos.get(3);
        assertEquals("Slide to unlock", slide.text);
        assertEquals(Color.rgb(168, 168, 168), slide.textColor);
        assertEquals(90, slide.bottommargin);
    }

    @Test
    public void missingKeysGetTheirDefaultsUnknownWidgetsAreSkippedAndAMissingThemeIsNull() throws Exception {
        // Six widgets go in, and the unknown TClockOfMars type is skipped, so five come out and
        // every later index shifts down by one. G 128.9 is read as 128, so alpha 255, R 255, G 128
        // and B 0 pack into 0xFFFF8000.
        ThemeInfo theme = ThemeInfoParser.parseThemeInfo(new JSONObject("{\"tipTextColor\":{\"R\":255,\"G\":128.9,\"B\":0,\"alpha\":255},"
                + "\"decorateInfos\":[{\"type\":\"TClockOfMars\"},{\"type\":\"TTextInfo\",\"gravity\":2},{\"type\":\"TTextInfo\",\"gravity\":7},"
                + "{\"type\":\"TWeatherInfo\"},{\"type\":\"TLocationInfo\"},{\"type\":\"TBatteryInfo\",\"width\":100}]}"));
        assertEquals("", theme.displayName);
        assertEquals(0xFFFF8000, theme.tipTextColor);
        assertEquals(0, theme.cancelTextColor);
        List<TBaseInfo> widgets = theme.decorateInfos;
        assertEquals(5, widgets.size());
        // Gravity code 2 maps to Gravity.RIGHT and code 7 ends as Gravity.LEFT. A text widget with
        // no color key keeps textColor 0.
        assertEquals(Gravity.RIGHT, ((TTextInfo) widgets.get(0)).gravity);
        assertEquals(Gravity.LEFT, ((TTextInfo) widgets.get(1)).gravity);
        assertEquals(0, ((TTextInfo) widgets.get(1)).textColor);
        assertEquals(1, ((TWeatherInfo) widgets.get(2)).weatherType);
        assertEquals(3, ((TLocationInfo) widgets.get(3)).locationType);
        // A battery widget defaults leftImage to true. A width given in JSON is kept, while a
        // missing height becomes -2, the wrap-content value of ViewGroup.LayoutParams.
        assertTrue(((TBatteryInfo) widgets.get(4)).leftImage);
        assertEquals(100, widgets.get(4).width);
        assertEquals(-2, widgets.get(4).height);
        // loadThemeFromAssets answers null for theme_3/conf.json instead of throwing.
        assertNull(ThemeInfoParser.loadThemeFromAssets("theme_3/conf.json"));
    }
}
