package com.brinedor.locker.applock.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeManager2;
import com.brinedor.locker.applock.view.online.PatternThemeOnlineHelper;
import com.brinedor.locker.applock.view.parser.ThemeParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppLockNumThemeInfoTest extends RobolectricHost {

    private static JSONObject list(int status, int themeId) throws Exception {
        return new JSONObject("{\"status\":" + status + ",\"data\":[7,{\"themeId\":" + themeId
                + ",\"zipUrl\":\"https://h/z.zip\",\"iconUrl\":\"https://h/icon.jpg\",\"cateId\":3,\"colorbg\":-16776961}]}");
    }

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
    }

    @Test
    public void serverThemesAreParsedAndTheirLookOutlivesTheApp() throws Exception {
        AppLockThemeManager2 manager = AppLockThemeManager2.getInstance();
        assertNull(ThemeParser.parseThemes(null, list(0, 10003)));
        ArrayList<AppLockNumThemeInfo> shown = new ArrayList<AppLockNumThemeInfo>(manager.getNumThemes());
        AppLockNumThemeInfo number = ThemeParser.parseThemes(shown, list(1, 10003)).get(0);
        assertEquals("https://h/z.zip", number.zipUrl);
        assertEquals(0xff0000ff, number.colorbg);
        assertEquals(10, number.numberInfo.numberInfos.size()); // fields the server leaves out keep their defaults
        AppLockNumberViewInfo.initNumberBtnsFrames(number.numberInfo);
        number.numberInfo.tipTextColor = 0xff112233;
        manager.addNumTheme(number);
        AppLockPatternThemeInfo pattern = PatternThemeOnlineHelper.parseThemes(null, list(1, 20003)).get(0);
        pattern.numberInfo.drawLineSize = 4;
        manager.addPatternTheme(pattern);
        // A theme already held comes back as the held copy and leaves the shown list.
        assertTrue(ThemeParser.parseThemes(shown, list(1, 10000)).get(0) == manager.findNumTheme(10000));
        assertEquals(2, shown.size());

        AppLockTestSupport.resetSingletons(); // the next app start reads the stored themes
        manager = AppLockThemeManager2.getInstance();
        AppLockNumberViewInfo read = manager.findNumTheme(10003).numberInfo;
        assertEquals(number.numberInfo.numberInfos.get(9).frame, read.numberInfos.get(9).frame);
        assertEquals(number.numberInfo.cancelBtnframe, read.cancelBtnframe);
        assertEquals(0xff112233, read.tipTextColor);
        assertArrayEquals(number.numberInfo.selectBgColor, read.selectBgColor);
        assertEquals(3, manager.findNumTheme(10003).cateId);
        assertEquals(4, manager.findPatternTheme(20003).numberInfo.drawLineSize);
        assertTrue(manager.hasNumTheme(10000) && manager.hasPatternTheme(20001));
    }
}
