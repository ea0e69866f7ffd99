/*
 * Checks the bottom ad block inside DailyWallpaperView. On the default network the block shows the
 * loaded ad's title and call to action. A click on the block reaches the panel's listener as
 * onAdUnavailable. Offline, the block is never shown.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.views.DailyWallpaperView;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomAdLoaderTest extends AdTestSupport {

    /**
     * A one-element array so the anonymous listener can set it; as an instance field, it starts
     * false in each test.
     */
    private final boolean[] unavailable = new boolean[1];

    @Before
    public void startLockerService() {
        // Started before each test, so every panel is built while LockerService is running.
        Robolectric.setupService(LockerService.class);
    }

    private View panel() {
        DailyWallpaperView panel = new DailyWallpaperView(app);
        panel.setWallpaperListener(new DailyWallpaperView.WallpaperListener() {
            public void onDismiss() {
            }

            public void onWallpaperUsed() {
            }

            public void onAdUnavailable() {
                unavailable[0] = true;
            }
        });
        // Lets the work posted by the new panel run before the block is read.
        idle();
        return panel.findViewById(R.id.lin_bottom_ad_content);
    }

    @Test
    public void theDailyWallpaperPanelShowsTheBottomAdAndAClickClosesThePanel() {
        View block = panel();
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("Sample ad", text(block, R.id.native_bottom_ad_title));
        assertEquals("Learn more", text(block, R.id.native_bottom_ad_call_to_action));

        // The click's effect runs through the main looper, so idle() must come before the flag
        // check.
        block.performClick();
        idle();
        assertTrue(unavailable[0]);
    }

    @Test
    public void offlineTheBottomAdStaysHidden() {
        network(-1);
        assertNotEquals(View.VISIBLE, panel().getVisibility());
    }
}
