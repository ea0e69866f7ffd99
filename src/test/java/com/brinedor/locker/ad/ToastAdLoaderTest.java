/*
 * Clicking rel_gift on MainActivity loads the toast ad through ToastAdLoader and adds a
 * MainWallToastAdView overlay as the drawer layout's last child. Clicking the overlay's card logs
 * Close_Toast_Main and sets the overlay GONE. After network(-1) the gift is GONE, and even a
 * direct initAds leaves no ad and logs no event.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.views.MainWallToastAdView;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastAdLoaderTest extends AdTestSupport {

    @Test
    public void theGiftShowsTheToastAdAndAClickOnItClosesTheOverlay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rel_gift).performClick();
        // idle after the click lets the toast ad load before the overlay is inspected.
        idle();

        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.drawer_layout);
        // The overlay is taken as the drawer's last child, so it must have been added after all of
        // the layout's own children.
        View overlay = drawer.getChildAt(drawer.getChildCount() - 1);
        assertTrue(overlay instanceof MainWallToastAdView);
        assertTrue(events.contains("MainToastAd_FB/0"));
        View card = ((ViewGroup) overlay).getChildAt(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertCard(card);

        // One click on the card both logs the close event and hides the overlay.
        card.performClick();
        assertTrue(events.contains("Close_Toast_Main/0"));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void offlineThereIsNoGiftAndNoRequest() {
        network(-1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rel_gift).getVisibility());
        // initAds is called directly, so the check covers the loader itself and not only the
        // hidden gift; getNativeAd stays null after idle.
        ToastAdLoader.getInstance().initAds(activity);
        idle();
        assertNull(ToastAdLoader.getInstance().getNativeAd());
        assertTrue(events.isEmpty());
    }
}
