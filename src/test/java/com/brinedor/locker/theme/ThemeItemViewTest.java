/*
 * Covers theme list items. ThemesActivity's list marks the theme saved as current and opens a
 * theme's preview on tap. ThemeItemView picks its thumbnail URL according to where the theme's
 * files are. Both tests read the URL the item hands to the image loader from a view tag, so no
 * picture ever has to load.
 */
package com.brinedor.locker.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.*;
import com.brinedor.locker.prefs.*;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.WallpaperThemeShowActivity;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThemeItemViewTest extends RobolectricHost {

    /**
     * Returns the URL the item stored on its thumbnail view under R.id.image_loader_url.
     */
    private static Object thumb(View item) {
        return item.findViewById(R.id.img_thumb).getTag(R.id.image_loader_url);
    }

    @Test
    public void theThemeListMarksTheThemeInUseAndATapOpensTheTheme() {
        PrefsHelper.putInt(AppKeys.currentThemeId, 2);
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // Fragments attach and the list fills through main-looper posts, so the looper is drained
        // before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup secondRow = null;
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallpaperThemeFramgent) {
                View list = ((WallpaperThemeFramgent) fragment).getView().findViewById(R.id.theme_simple_list_view);
                secondRow = (ViewGroup) ((ViewGroup) list).getChildAt(1);
            }
        }
        // Row 1 holds theme 2, the one in use, in its first cell and theme 4 in its second. Only
        // the first cell shows img_use.
        View inUse = secondRow.getChildAt(0), other = secondRow.getChildAt(1);
        assertEquals(View.VISIBLE, inUse.findViewById(R.id.img_use).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.img_use).getVisibility());
        assertEquals("asset:///theme_2/theme_2_icon.jpg", thumb(inUse));

        // Tapping the thumbnail of an item that is not in use starts WallpaperThemeShowActivity.
        // The whole ThemeInfo travels as the serializable "themeinfo" extra.
        other.findViewById(R.id.img_thumb).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperThemeShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, ((ThemeInfo) opened.getSerializableExtra("themeinfo")).themeId);
    }

    @Test
    public void aDownloadedThemeShowsItsCachedIconAndAnotherItsRemoteOne() throws Exception {
        ThemeItemView item = new ThemeItemView(RuntimeEnvironment.getApplication());
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = 901;
        theme.iconUrl = "icon.png";
        item.setModel(theme);
        assertEquals("icon.png", thumb(item));

        // With a conf.json under theme_901, setModel resolves iconUrl against that directory as a
        // file URL; without one, iconUrl is used exactly as given. The file is deleted right after
        // setModel, because the URL is already fixed by then and later tests should not find theme
        // 901 on disk.
        File conf = new File(ThemeFiles.getThemeFilePath("theme_901/conf.json"));
        conf.getParentFile().mkdirs();
        conf.createNewFile();
        item.setModel(theme);
        conf.delete();
        assertEquals("file:///" + ThemeFiles.getThemeFilePath("theme_901") + "/icon.png", thumb(item));
    }
}
