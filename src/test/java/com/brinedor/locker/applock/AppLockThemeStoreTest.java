/*
 * Tests that number and pattern themes added to the theme store are saved, outlive the instance,
 * and are listed before the built-in themes. A theme added again under an existing id replaces
 * that entry in its old place. Stored number-theme JSON that cannot be parsed leaves only the
 * built-ins. Each check builds a new AppLockThemeStore so the lists are read back from storage
 * rather than from the singleton's memory.
 */
package com.brinedor.locker.applock;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.cache.JsonCodec;
import com.brinedor.locker.applock.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemeStoreTest extends RobolectricHost {

    private AppLockThemeStore themes;

    @Before
    public void setUp() throws Exception {
        // Resets theme statics held by PinPad so a theme from an earlier test does not leak in.
        PinPad.resetThemeStatics();
        themes = AppLockThemeStore.getInstance();
    }

    private void addNumTheme(int id, int color) {
        AppLockNumThemeInfo theme = new AppLockNumThemeInfo();
        theme.themeId = id;
        theme.colorbg = color;
        themes.addNumTheme(theme);
    }

    @Test
    public void addedThemesAreStoredAndComeBackFirstBesideTheBuiltIns() {
        addNumTheme(10500, Color.BLUE);
        AppLockPatternThemeInfo pattern = new AppLockPatternThemeInfo();
        pattern.themeId = 20500;
        themes.addPatternTheme(pattern);

        // A fresh instance rather than getInstance(), so the lists must come back from what was
        // saved.
        AppLockThemeStore restarted = new AppLockThemeStore();
        assertEquals(10500, restarted.getNumThemes().get(0).themeId);
        assertEquals(Color.BLUE, restarted.findNumTheme(10500).colorbg);
        // One added theme plus three built-ins gives four.
        assertEquals(4, restarted.getNumThemes().size());
        assertNotNull(restarted.findNumTheme(10002));
        assertEquals(20500, restarted.getPatternThemes().get(0).themeId);
        assertNotNull(restarted.findPatternTheme(20002));
        assertNotNull(restarted.findCustomTheme(30004));
    }

    @Test
    public void aThemeAddedAgainIsReplacedInPlaceAndBadStoredJsonLeavesTheBuiltIns() throws Exception {
        addNumTheme(10500, Color.BLUE);
        addNumTheme(10600, Color.RED);
        // Re-adding 10500 replaces its entry: the restarted store still holds it after 10600, with
        // the new colour.
        addNumTheme(10500, Color.GREEN);
        // Id 100 is added last, so it becomes the first entry, ahead of 10600 and 10500; the three
        // added ids plus three built-ins make the six counted below.
        addNumTheme(100, Color.RED);
        themes.getNumThemes().get(0).numberInfo.tipTextColor = Color.WHITE;
        themes.saveNumThemes();

        AppLockThemeStore restarted = new AppLockThemeStore();
        assertEquals(Color.BLACK, restarted.findNumTheme(100).numberInfo.tipTextColor);
        assertEquals(10600, restarted.getNumThemes().get(1).themeId);
        assertEquals(10500, restarted.getNumThemes().get(2).themeId);
        assertEquals(Color.GREEN, restarted.findNumTheme(10500).colorbg);
        assertEquals(6, restarted.getNumThemes().size());

        // Truncated JSON is written under the store's cache key. A new store then starts with
        // built-in 10000, so no added theme survives.
        ThemeFileUtils.getCache().writeObject("kMyNumInfoFileName", "[{\"themeId\":", new JsonCodec());
        assertEquals(10000, new AppLockThemeStore().getNumThemes().get(0).themeId);
    }
}
