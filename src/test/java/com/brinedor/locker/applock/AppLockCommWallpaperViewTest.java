/*
 * AppLockCommWallpaperView sets its background image in two ways. loadLockWallpaper shows the
 * current lock wallpaper and follows it when the theme files sync a new one. loadNumberTheme shows
 * a given theme's wallpaper and ignores such syncs. The shown bitmap's width tells the images
 * apart: 90 for the bundled theme, 48 for the downloaded one. addForeMask adds a colored child
 * only for a nonzero color.
 */
package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.*;

import com.brinedor.locker.RobolectricHost;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockCommWallpaperViewTest extends RobolectricHost {

    private AppLockCommWallpaperView view;

    @Before
    public void setUp() throws Exception {
        // Static theme state is reset before each new view so one test's wallpaper does not carry
        // into the next.
        PinPad.resetThemeStatics();
        view = new AppLockCommWallpaperView(RuntimeEnvironment.getApplication());
    }

    private int shownWidth() {
        // Expects a BitmapDrawable; any other drawable type fails here with a ClassCastException.
        return ((BitmapDrawable) view.getBgImageView().getDrawable()).getBitmap().getWidth();
    }

    /** The current theme becomes a downloaded one whose wallpaper is 48 px wide (assets: 90). */
    private void newWallpaper() throws Exception {
        // Installs theme 10700 with a bundled asset bitmap as its wallpaper, then syncs. Idling
        // the main looper runs what the sync leaves on it before any width is read.
        ThemeFileUtilsTest.downloadedTheme(10700, ThemeFileUtilsTest.asset("password_theme_10000/num_1_bg.png"));
        ThemeFileUtils.syncWallpaper();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheLockWallpaperAndFollowsItsChanges() throws Exception {
        view.loadLockWallpaper();
        assertEquals(90, shownWidth());
        newWallpaper();
        assertEquals(48, shownWidth());
    }

    @Test
    public void aThemePreviewIgnoresWallpaperChangesAndTakesAMask() throws Exception {
        // While the preview shows theme 10001, the sync must leave it alone, so the width stays
        // 90.
        view.loadNumberTheme(10001, 1);
        newWallpaper();
        assertEquals(90, shownWidth());
        view.loadNumberTheme(10700, 0);
        assertEquals(48, shownWidth());

        // Color 0 adds no view, leaving the single child; 0x40000000 adds a second child whose
        // background holds exactly that color.
        view.addForeMask(0);
        assertEquals(1, view.getChildCount());
        view.addForeMask(0x40000000);
        assertEquals(0x40000000, ((ColorDrawable) view.getChildAt(1).getBackground()).getColor());
    }
}
