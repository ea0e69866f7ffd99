/*
 * Tests the online wallpaper screen against the stub servers: the category tabs and picture grid
 * it fills once the list arrives, switching tabs, opening a picture's preview, and the button for
 * local pictures. Loading is asynchronous, so waitFor idles the main looper until a view reaches a
 * given visibility. With the servers stopped, the screen must end on its network error instead.
 */
package com.brinedor.locker.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.LocalWallpaperSelectorActivity;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    private static void waitFor(View view, int id, int visibility) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds; the final assertion reports a timeout as a
        // plain visibility mismatch.
        for (int i = 0; i < 500 && view.findViewById(id).getVisibility() != visibility; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(visibility, view.findViewById(id).getVisibility());
    }

    @Test
    public void listsTheServerWallpapersByCategoryAndOpensOne() throws Exception {
        WallpaperActivity activity = Robolectric.setupActivity(WallpaperActivity.class);
        View root = activity.findViewById(android.R.id.content);
        // The progress bar hides once the list has loaded.
        waitFor(root, R.id.progressbar, View.GONE);
        LinearLayout tabs = activity.findViewById(R.id.wallpaper_tabs);
        GridView grid = activity.findViewById(R.id.wallpaper_grid);
        // Two categories, with the first selected and already showing its two pictures.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Warm", ((TextView) tabs.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(2, grid.getAdapter().getCount());

        // Clicking a tab moves the selection and swaps the grid to that category's pictures.
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Cool", ((WallpaperModel) grid.getAdapter().getItem(1)).category);
        // A cell built by the adapter opens the preview, passing its model as a serializable
        // extra.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperImageShowActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(((WallpaperModel) preview.getSerializableExtra("wallpaper")).pic_url.endsWith("/pic/4.jpg"));

        activity.findViewById(R.id.btn_local_wallpaper).performClick();
        assertEquals(LocalWallpaperSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheServerItShowsTheNetworkError() throws Exception {
        // Stopped before the activity starts, so its request fails.
        StubServers.stop();
        WallpaperActivity activity = Robolectric.setupActivity(WallpaperActivity.class);
        waitFor(activity.findViewById(android.R.id.content), R.id.txt_network_error, View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        // No tabs are built when loading fails.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.wallpaper_tabs)).getChildCount());
    }
}
