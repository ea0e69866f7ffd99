package com.brinedor.locker.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.Gravity;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.theme.views.model.TBatteryInfo;
import com.brinedor.locker.theme.views.model.TLocationInfo;
import com.brinedor.locker.theme.views.model.TSlideTextInfo;
import com.brinedor.locker.theme.views.model.TTextClockInfo;
import com.brinedor.locker.theme.views.model.TTextInfo;
import com.brinedor.locker.theme.views.model.TWeatherInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ThemeInfoParserTest extends RobolectricHost {

    @Test
    public void parsesABuiltInThemesConfJson() {
        ThemeInfo theme = ThemeInfoParser.loadThemeFromAssets("theme_0/conf.json");
        assertEquals(0, theme.themeId);
        assertEquals(1, theme.fromType);
        assertEquals("Classic", theme.displayName);
        assertEquals("asset:///theme_0/theme_0_icon.jpg", theme.iconUrl);
        assertEquals(4, theme.decorateInfos.size());

        TTextClockInfo time = (TTextClockInfo) theme.decorateInfos.get(0);
        assertEquals("HH:mm", time.formart);
        assertEquals(64, time.textSize);
        assertEquals(Color.WHITE, time.textColor);
        assertEquals(Gravity.CENTER, time.gravity);
        assertTrue(time.iscenterH);
        assertEquals(1, time.controlid);
        assertEquals(-2, time.width);
        assertEquals(1, ((TTextClockInfo) theme.decorateInfos.get(1)).belowid);
        assertEquals(3, ((TWeatherInfo) theme.decorateInfos.get(2)).weatherType);
        TSlideTextInfo slide = (TSlideTextInfo) theme.decorateInfos.get(3);
        assertEquals("Slide to unlock", slide.text);
        assertEquals(Color.rgb(168, 168, 168), slide.textColor);
        assertEquals(90, slide.bottommargin);
    }

    @Test
    public void missingKeysGetTheirDefaultsAndUnknownWidgetsAreSkipped() throws Exception {
        ThemeInfo theme = ThemeInfoParser.parseThemeInfo(new JSONObject("{\"themeId\":12,"
                + "\"tipTextColor\":{\"R\":255,\"G\":128.9,\"B\":0,\"alpha\":255},\"decorateInfos\":["
                + "{\"type\":\"TClockOfMars\"},{\"type\":\"TTextInfo\",\"gravity\":2},{\"type\":\"TTextInfo\",\"gravity\":7},"
                + "{\"type\":\"TWeatherInfo\"},{\"type\":\"TLocationInfo\"},{\"type\":\"TBatteryInfo\",\"width\":100}]}"));
        assertEquals(12, theme.themeId);
        assertEquals("", theme.displayName);
        assertEquals(0xFFFF8000, theme.tipTextColor);
        assertEquals(0, theme.cancelTextColor);
        assertEquals(5, theme.decorateInfos.size());
        assertEquals(Gravity.RIGHT, ((TTextInfo) theme.decorateInfos.get(0)).gravity);
        assertEquals(Gravity.LEFT, ((TTextInfo) theme.decorateInfos.get(1)).gravity);
        assertEquals(0, ((TTextInfo) theme.decorateInfos.get(1)).textColor);
        assertEquals(1, ((TWeatherInfo) theme.decorateInfos.get(2)).weatherType);
        assertEquals(3, ((TLocationInfo) theme.decorateInfos.get(3)).locationType);
        TBatteryInfo battery = (TBatteryInfo) theme.decorateInfos.get(4);
        assertTrue(battery.leftImage);
        assertEquals(100, battery.width);
        assertEquals(-2, battery.height);
    }

    @Test
    public void aMissingOrBrokenThemeFileGivesNoTheme() throws Exception {
        assertNull(ThemeInfoParser.loadThemeFromAssets("theme_3/conf.json"));
        File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "conf.json");
        FileWriter writer = new FileWriter(broken);
        writer.write("{\"themeId\":");
        writer.close();
        assertNull(ThemeInfoParser.loadThemeFromFile(broken.getPath()));
        assertNull(ThemeInfoParser.loadThemeFromFile(broken.getPath() + ".missing"));
    }
}
