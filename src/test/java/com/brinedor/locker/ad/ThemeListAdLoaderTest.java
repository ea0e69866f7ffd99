/*
 * ThemeAdView is tested against ThemeListAdLoader. Until the list ad has loaded, loadAd shows the
 * local card, and clicking it opens TWebRedirectViewActivity with a webUriString extra of the
 * expected prefix. Once the ad has loaded, loadAd shows the ad card instead. A clicked ad, or one
 * whose last-time key is stamped back, is replaced by a new NativeAd, and the local card shows
 * again until that one loads.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.views.ThemeAdView;
import com.brinedor.lockscreen.R;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeListAdLoaderTest extends AdTestSupport {

    /**
     * ad picks which of the two containers must be VISIBLE and requires the other to be GONE, so
     * both shown or both hidden fails.
     */
    private void assertShows(ThemeAdView view, boolean ad) {
        assertEquals(ad ? View.VISIBLE : View.GONE, view.findViewById(R.id.lin_ad_content).getVisibility());
        assertEquals(ad ? View.GONE : View.VISIBLE, view.findViewById(R.id.lin_adlcoal_content).getVisibility());
    }

    @Test
    public void theLocalCardShowsUntilTheListAdHasLoaded() {
        ThemeAdView view = new ThemeAdView(app);
        // Nothing is loaded yet at this point, so the local card is the one shown.
        view.loadAd();
        assertShows(view, false);
        view.findViewById(R.id.img_local).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUriString").startsWith("https://ad.apps.fm/"));

        idle();
        // The view is checked only after a second loadAd call, not directly after idle.
        view.loadAd();
        assertShows(view, true);
        assertCard(view);
    }

    @Test
    public void aClickedOrStaleAdIsReplaced() {
        ThemeAdView view = new ThemeAdView(app);
        view.loadAd();
        idle();
        view.loadAd();
        // Captured while the ad is shown, so the click below lands on this same ad.
        NativeAd first = ThemeListAdLoader.getInstance().getNativeAd();
        view.findViewById(R.id.lin_ad_content).performClick();
        view.loadAd();
        // Right after the click the replacement has not loaded yet, so the local card is back.
        assertShows(view, false);
        NativeAd second = ThemeListAdLoader.getInstance().getNativeAd();
        assertNotSame(first, second);

        idle();
        // idle has let the replacement load; stamping the last-time key with 31 makes the next
        // loadAd drop that ad too and show the local card again.
        stamp(AppKeys.getThemeAdForLastTime, 31);
        view.loadAd();
        assertShows(view, false);
        assertNotSame(second, ThemeListAdLoader.getInstance().getNativeAd());
    }
}
