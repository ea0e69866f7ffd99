/*
 * Exercises the themes screen. Its pager carries the simple-theme and recommend tabs. Tapping a
 * theme thumbnail starts WallpaperThemeShowActivity with that theme's ThemeInfo. Back depends on
 * the "isFromBox" extra: from the box it starts MainActivity in a new task and finishes; otherwise
 * it only finishes.
 */
package com.brinedor.locker.activity;

import static com.brinedor.locker.Screens.name;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.WallpaperThemeShowActivity;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest extends RobolectricHost {

    private static ThemesActivity open(boolean fromBox) {
        return Robolectric.buildActivity(ThemesActivity.class, new Intent().putExtra("isFromBox", fromBox)).setup().get();
    }

    @Test
    public void aThemeOpensItsPreviewAndBackFromTheBoxGoesHome() {
        ThemesActivity activity = open(true);
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(activity.getString(R.string.simple_theme), tabs.getPageTitle(0));
        assertEquals(activity.getString(R.string.recommend_app), tabs.getPageTitle(1));
        ListView list = activity.findViewById(R.id.theme_simple_list_view);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).findViewById(R.id.img_thumb).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperThemeShowActivity.class.getName(), name(preview));
        ThemeInfo theme = (ThemeInfo) preview.getSerializableExtra("themeinfo");
        assertEquals(ThemeManager.getInstance().getThemeList().get(1).themeId, theme.themeId);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), name(home));
        // Uses a bit test because other flags may be set alongside FLAG_ACTIVITY_NEW_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        activity = open(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Without the box extra, back starts nothing and only finishes the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
