/*
 * Tests the wallpaper preview screen, which shows one picture from the stub servers and lets the
 * user apply it to the current theme or save it. The picture is fetched only once the activity is
 * shown and its window is visible, and both buttons wait for it. So the test clicks them before
 * showing the activity and then waits for two toasts. Applying writes the picture to the theme's
 * wallpaper.jpg, which setUp deletes so that the file's presence proves a fresh write.
 */
package com.brinedor.locker.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.DownloadCache;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

// Native graphics: Fresco decodes the pictures only there (it reuses bitmaps).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WallpaperImageShowActivityTest extends RobolectricHost {

    private static final String DIR = "https://cdn.dl.lockerapp.example/locker/password/wallpaper/";
    /**
     * The theme's wallpaper file, whose length is compared with the downloaded picture.
     */
    private File applied;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        applied = new File(ThemeFiles.getThemeFilePath("wallpaper.jpg"));
        applied.delete();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /**
     * Passes the picture in the intent extra the activity reads and stops after onCreate, leaving
     * the window unshown.
     */
    private static ActivityController<WallpaperImageShowActivity> create(String pic) {
        WallpaperModel model = new WallpaperModel();
        model.thumb_url = DIR + "thumb/1.jpg";
        model.pic_url = pic;
        return Robolectric.buildActivity(WallpaperImageShowActivity.class, new Intent().putExtra("wallpaper", model)).create();
    }

    @Test
    public void appliesAndSavesThePictureOnceItHasArrived() throws Exception {
        ActivityController<WallpaperImageShowActivity> controller = create(DIR + "pic/1.jpg");
        Activity activity = controller.get();
        // The picture frame has one child right after creation.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.wallpaper_theme_layout)).getChildCount());
        // Not shown yet, so nothing is fetched: both wait for the picture.
        activity.findViewById(R.id.applcation_buttion).performClick();
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals(0, ShadowToast.shownToastCount());

        controller.start().resume().visible();
        // Robolectric leaves the window hidden; Fresco loads only into visible views.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // Up to 500 rounds of 20 ms for both toasts: one for saving and one for applying.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.save_success)));
        assertEquals(activity.getString(R.string.successful_application_theme), ShadowToast.getTextOfLatestToast());
        // The applied file has the same length as the cached download, so it is a copy of the
        // fetched picture.
        assertEquals(DownloadCache.getCachedFile(DIR + "pic/1.jpg").length(), applied.length());
        // Applying also sends a blurSuccessNotice broadcast, and it is the first broadcast sent.
        assertEquals(AppKeys.blurSuccessNotice, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void withoutAThemeNothingIsAppliedAndWithoutAPictureItCloses() throws Exception {
        // The stored current theme id points at a theme that does not exist.
        PrefsHelper.putInt(AppKeys.currentThemeId, 3); // no theme 3
        Activity activity = create(DIR + "pic/1.jpg").get();
        activity.findViewById(R.id.applcation_buttion).performClick();
        assertEquals(activity.getString(R.string.choose_a_theme), ShadowToast.getTextOfLatestToast());
        assertFalse(applied.exists());

        // An empty picture address makes the activity finish during onCreate.
        assertTrue(create("").get().isFinishing());
    }
}
