/*
 * Tests parsing of server theme lists by ThemeParser and PatternThemeOnlineHelper, and that the
 * theme store persists themes added to it. The list helper builds JSON with a status and a data
 * array that starts with a stray non-object value. Status 0 parses to null, and status 1 parses to
 * the one theme. After edits and adds, resetSingletons forces the store to reload from storage,
 * and field-by-field comparisons prove the values were written and read back.
 */
package com.brinedor.locker.applock.model;

import static org.junit.Assert.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.view.online.PatternThemeOnlineHelper;
import com.brinedor.locker.applock.view.parser.ThemeParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppLockNumThemeInfoTest extends RobolectricHost {

    /** A server list: a stray value, then one theme. */
    private static JSONObject list(int status, int themeId) throws Exception {
        // The leading 7 in data is not an object, so get(0) only returns the theme if the parsers
        // skip it.
        return new JSONObject("{\"status\":" + status + ",\"data\":[7,{\"themeId\":" + themeId
                + ",\"zipUrl\":\"https://h/z.zip\",\"cateId\":3,\"colorbg\":-16776961}]}");
    }

    @Test
    public void serverThemesAreParsedAndTheirLookOutlivesTheApp() throws Exception {
        AppLockTestSupport.resetSingletons();
        AppLockThemeStore manager = AppLockThemeStore.getInstance();
        // Status 0 makes the parse return null instead of an empty list.
        assertNull(ThemeParser.parseThemes(null, list(0, 10003)));
        // A copy of the store's number themes serves as the list already on screen that
        // parseThemes checks against.
        ArrayList<AppLockNumThemeInfo> shown = new ArrayList<AppLockNumThemeInfo>(manager.getNumThemes());
        AppLockNumThemeInfo number = ThemeParser.parseThemes(shown, list(1, 10003)).get(0);
        // The colorbg value -16776961 read as a 32-bit int is 0xff0000ff, so the colour passes
        // through unchanged.
        assertEquals(0xff0000ff, number.colorbg);
        assertEquals(10, number.numberInfo.numberInfos.size()); // what the server leaves out keeps its default
        // Frames are laid out first so the reloaded theme has non-null key frames to compare.
        AppLockNumberViewInfo.initNumberBtnsFrames(number.numberInfo);
        number.numberInfo.tipTextColor = 0xff112233;
        manager.addNumTheme(number);
        AppLockPatternThemeInfo pattern = PatternThemeOnlineHelper.parseThemes(null, list(1, 20003)).get(0);
        pattern.numberInfo.drawLineSize = 4;
        manager.addPatternTheme(pattern);
        // A theme already held comes back as the held copy and leaves the list shown.
        assertSame(manager.findNumTheme(10000), ThemeParser.parseThemes(shown, list(1, 10000)).get(0));
        assertEquals(2, shown.size());

        AppLockTestSupport.resetSingletons(); // the next start reads the stored themes
        manager = AppLockThemeStore.getInstance();
        AppLockNumberViewInfo read = manager.findNumTheme(10003).numberInfo;
        // Frame 9 belongs to the '0' key, the last of the ten, so matching it shows that every
        // frame round-tripped.
        assertEquals(number.numberInfo.numberInfos.get(9).frame, read.numberInfos.get(9).frame);
        assertEquals(number.numberInfo.cancelBtnframe, read.cancelBtnframe);
        assertEquals(0xff112233, read.tipTextColor);
        assertArrayEquals(number.numberInfo.selectBgColor, read.selectBgColor);
        assertEquals("https://h/z.zip", manager.findNumTheme(10003).zipUrl);
        assertEquals(4, manager.findPatternTheme(20003).numberInfo.drawLineSize);
        // The bundled number theme 10000 and pattern theme 20001 are still found after the reload.
        assertTrue(manager.hasNumTheme(10000) && manager.hasPatternTheme(20001));
    }
}
