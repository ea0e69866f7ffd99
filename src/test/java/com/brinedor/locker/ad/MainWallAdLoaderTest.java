/*
 * MainWallAdLoader is a singleton that fills the main screen's ad views. MainActivity shows the
 * loaded FB card, a second item and the wall view. A second loadAds before the first has loaded
 * leaves a single BDU report. Loaded ads are handed out again until the last-load key is stamped
 * back or the FB ad is clicked. Events are read from the support class's events list, and idle()
 * is called wherever loaded ads must be in place before an assertion.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.views.Ad2VPMainView;
import com.brinedor.lockscreen.R;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainWallAdLoaderTest extends AdTestSupport {

    @Test
    public void theMainScreenShowsTheLoadedWallAdAndTheHouseWall() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs after setup so the views are looked up only once the loads it lets complete
        // have reached them.
        idle();

        Ad2VPMainView adView = (Ad2VPMainView) activity.findViewById(R.id.ad_fb);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertCard(adView.adItemOne);
        assertEquals("Sample ad", text(adView.adItemTwo, R.id.native_ad_title));
        ViewGroup wall = (ViewGroup) activity.findViewById(R.id.thome_wall_view);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals("Sample ad 1", ((TextView) wall.getChildAt(0)).getText().toString());
    }

    @Test
    public void aDuRequestReplacedBeforeItLoadsReportsNothing() {
        MainWallAdLoader loader = MainWallAdLoader.getInstance();
        // Two loadAds calls back to back, with no idle between them. The frequency of exactly 1
        // fails both when the report is missing and when the replaced request also reports.
        loader.loadAds(app);
        loader.loadAds(app);
        idle();
        assertEquals(1, Collections.frequency(events, "MainWallAd_BDU/0"));
    }

    @Test
    public void reusesTheAdsWithinThirtyMinutesUnlessClicked() {
        MainWallAdLoader loader = MainWallAdLoader.getInstance();
        loader.loadAds(app);
        idle();
        assertTrue(events.containsAll(Arrays.asList("MainWallAd_FB/0", "MainWallAd_BDU/0", "MainWallAd/3")));
        // first is kept to compare object identity; the assertSame below shows that the same
        // NativeAd, not a new one, was handed out.
        NativeAd first = loader.getFbAd();

        // Clearing events lets the next containsAll see only what this reuse path logs: the FB and
        // BDU events again, with MainWallAd/4 in place of /3.
        events.clear();
        loader.loadAds(app);
        assertSame(first, loader.getFbAd());
        assertTrue(events.containsAll(Arrays.asList("MainWallAd_FB/0", "MainWallAd_BDU/0", "MainWallAd/4")));

        // Stamping the last-load key with 31 makes the very next loadAds give a different FB ad,
        // shown by assertNotSame.
        stamp(AppKeys.getMainWallAdForLastTime, 31);
        loader.loadAds(app);
        NativeAd second = loader.getFbAd();
        assertNotSame(first, second);
        idle();

        // A plain View registered with the ad and then clicked makes the next loadAds return
        // another ad, with no stamp in between.
        View card = new View(app);
        second.registerViewForInteraction(card);
        card.performClick();
        loader.loadAds(app);
        assertNotSame(second, loader.getFbAd());

        idle();
        // After network(-1) and a cleared list, loadAds followed by idle leaves events empty; not
        // even the reuse events logged above appear.
        network(-1);
        events.clear();
        loader.loadAds(app);
        idle();
        assertTrue(events.isEmpty());
    }
}
