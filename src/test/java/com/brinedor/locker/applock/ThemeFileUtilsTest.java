package com.brinedor.locker.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.prefs.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThemeFileUtilsTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        PinPad.resetThemeStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The raw bytes of a bundled asset, used as the expected contents of a copied wallpaper.
     */
    static byte[] asset(String path) throws Exception {
        return RuntimeEnvironment.getApplication().getAssets().open(path).readAllBytes();
    }

    private static byte[] wallpaper() throws Exception {
        return Files.readAllBytes(new File(ThemeFileUtils.getThemeDir(), "wallpaper.jpg").toPath());
    }

    /**
     * Scans every broadcast sent so far for the success action, so clearing the broadcast list is
     * needed before checking that a later sync stayed silent.
     */
    private boolean announced() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (AppKeys.appLockWallpaperSuccess.equals(intent.getAction())) return true;
        }
        return false;
    }

    private static void use(int type, int id) {
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, type);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, id);
    }

    /** Stores a downloaded number theme (fromType 0) with that wallpaper file, and uses it. */
    static void downloadedTheme(int id, byte[] wallpaper) throws Exception {
        AppLockNumThemeInfo theme = new AppLockNumThemeInfo();
        theme.themeId = id;
        AppLockThemeStore.getInstance().addNumTheme(theme);
        // The folder follows the password_theme_<id> layout that syncWallpaper reads. A null
        // wallpaper leaves it empty, modelling a theme that has no wallpaper.
        File folder = new File(ThemeFileUtils.getThemeDir(), "password_theme_" + id);
        folder.mkdirs();
        if (wallpaper != null) Files.write(new File(folder, "wallpaper.jpg").toPath(), wallpaper);
        use(0, id);
    }

    @Test
    public void theCurrentThemesWallpaperBecomesTheLockWallpaper() throws Exception {
        // Type 0 with id 10001 picks a bundled number theme, whose wallpaper comes from the asset
        // password_theme_10001.
        use(0, 10001);
        ThemeFileUtils.syncWallpaper();
        assertArrayEquals(asset("password_theme_10001/wallpaper.jpg"), wallpaper());
        assertTrue(announced());
    }

    @Test
    public void downloadedAndCustomThemesAndWhereThemeImagesAreRead() throws Exception {
        byte[] image = asset("password_theme_10000/num_1_bg.png");
        // The bytes of num_1_bg.png are written as theme 10700's wallpaper, so the copy can be
        // compared byte for byte.
        downloadedTheme(10700, image);
        ThemeFileUtils.syncWallpaper();
        assertArrayEquals(image, wallpaper());
        shadowOf(app).clearBroadcastIntents();
        downloadedTheme(10800, null);
        ThemeFileUtils.syncWallpaper();
        assertArrayEquals("a theme without a wallpaper keeps the last one", image, wallpaper());
        // Nothing was copied for theme 10800, so no success broadcast follows the cleared list.
        assertFalse(announced());
        // Type 2 with id 30000 is a custom theme, whose wallpaper again comes from its bundled
        // asset folder.
        use(2, 30000);
        ThemeFileUtils.syncWallpaper();
        assertArrayEquals(asset("password_theme_30000/wallpaper.jpg"), wallpaper());

        assertEquals(48, ThemeFileUtils.loadThemeBitmap(app, "password_theme_10700", "wallpaper.jpg").getWidth());
        assertEquals(48, ThemeFileUtils.loadThemeBitmap(app, "", "asset:///password_theme_10000/num_1_bg.png").getWidth());
        // An absolute path is read as is; the file now holds theme 30000's wallpaper, which is 90
        // pixels wide.
        assertEquals(90, ThemeFileUtils.loadThemeBitmap(app, null, ThemeFileUtils.getThemeDir() + "/wallpaper.jpg").getWidth());
        // Theme 10800's folder has no wallpaper, so the load gives null rather than a default
        // image.
        assertNull(ThemeFileUtils.loadThemeBitmap(app, "password_theme_10800", "wallpaper.jpg"));
    }
}
