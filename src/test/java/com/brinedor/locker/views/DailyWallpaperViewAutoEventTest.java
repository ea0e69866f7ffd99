/*
 * Checks that constructing DailyWallpaperViewAuto fetches a new wallpaper, saves it as
 * wallpaper.jpg and logs ChangeWallPaper/0. It also checks that a lock screen built earlier swaps
 * its blurred background. The stub servers answer the requests and are started and stopped around
 * each test.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brinedor.locker.ad.AdTestSupport;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.theme.views.ThemeWallPaperView;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DailyWallpaperViewAutoEventTest extends AdTestSupport {

    @Before
    public void startServers() throws Exception {
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    @Test
    public void theNewDailyWallpaperIsSavedAndTheLockScreenShowsIt() throws Exception {
        TLockerView locker = new TLockerView(app);
        // The theme background is the first child of ly_bg, and the width of its blurred bitmap
        // tells which picture it shows.
        ThemeWallPaperView background = (ThemeWallPaperView) ((ViewGroup) locker.findViewById(R.id.ly_bg)).getChildAt(0);
        int bundledWidth = background.getBlurBitmap().getWidth();

        new DailyWallpaperViewAuto(app);
        // The fetch runs off the main thread, so the loop sleeps in real time and idles until the
        // width changes. It gives up after about 10 s.
        for (int i = 0; i < 500 && background.getBlurBitmap().getWidth() == bundledWidth; i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(events.contains("ChangeWallPaper/0"));
        assertTrue(new File(ThemeFiles.getThemeFilePath("wallpaper.jpg")).exists());
        // The new blur is exactly ten times as wide as the bundled one.
        assertEquals(bundledWidth * 10, background.getBlurBitmap().getWidth());
    }
}
