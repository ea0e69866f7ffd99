/*
 * Drives WallpaperThemeShowActivity under Robolectric with a theme passed as the "themeinfo"
 * extra, then checks what each apply button leaves behind: the current theme id in prefs, the
 * wallpaper file at the theme path, the broadcasts sent and the toast. setUp deletes that file
 * before each test, so a wallpaper left by an earlier test cannot satisfy the content and absence
 * checks. The helpers build the activity through create, start and resume, and list the actions of
 * every broadcast the application has sent, in send order.
 */
package com.brinedor.locker.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.DefaultThemes;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperThemeShowActivityTest extends RobolectricHost {

    private File applied;

    @Before
    public void setUp() {
        // This is the path the applied wallpaper is written to; deleting it first lets the
        // theme-only test prove that nothing was written there.
        applied = new File(ThemeFiles.getThemeFilePath("wallpaper.jpg"));
        applied.delete();
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(WallpaperThemeShowActivity.class, intent).setup().get();
    }

    /**
     * Actions are kept in send order, so comparing the list's toString checks the order as well as
     * which broadcasts were sent.
     */
    private static List<String> broadcasts(Activity activity) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void appliesTheThemeWithItsOwnWallpaper() throws Exception {
        Activity activity = start(new Intent().putExtra("themeinfo", DefaultThemes.createTheme1()));
        // The theme's preview must be the first child of the wallpaper layout.
        assertTrue(((FrameLayout) activity.findViewById(R.id.wallpaper_theme_layout)).getChildAt(0) instanceof ThemeBaseView);
        activity.findViewById(R.id.btn_apply_theme_wallpaper).performClick();
        assertEquals(1, PrefsHelper.getInt(AppKeys.currentThemeId, 0));
        // The expected bytes are the theme's own asset, so the applied file must be a
        // byte-for-byte copy rather than a re-encoded bitmap.
        byte[] asset = activity.getAssets().open("theme_1/wallpaper.jpg").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(applied.toPath()));
        // Applying with the wallpaper sends the blur notice first and the theme-use action second.
        assertEquals("[" + AppKeys.blurSuccessNotice + ", " + AppKeys.themeUseAction + "]", broadcasts(activity).toString());
        assertEquals(activity.getString(R.string.successful_application_theme), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theThemeAloneKeepsTheWallpaperAndNoThemeClosesTheScreen() throws Exception {
        Activity activity = start(new Intent().putExtra("themeinfo", DefaultThemes.createTheme2()));
        activity.findViewById(R.id.btn_apply_only_theme).performClick();
        assertEquals(2, PrefsHelper.getInt(AppKeys.currentThemeId, 0));
        // Only the theme-use action is sent here: with the wallpaper unchanged, no blur notice
        // goes out.
        assertEquals("[" + AppKeys.themeUseAction + "]", broadcasts(activity).toString());
        assertFalse(applied.exists());

        // An intent without the "themeinfo" extra makes the activity finish straight away.
        assertTrue(start(new Intent()).isFinishing());
    }
}
