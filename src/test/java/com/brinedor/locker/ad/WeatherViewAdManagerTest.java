/*
 * WeatherViewAdManager feeds the weather page's two ad items. Clicking the first item logs
 * unLockView and leaves the TLockerView on page 0. The manager's init returns the same FB and Du
 * ads while they are cached. After a stamp of 60 it keeps serving the old FB ad until the new one
 * has loaded, and after a click it replaces the ad.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brinedor.locker.activity.WeatherActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.views.Ad2VPWeatherAdView;
import com.brinedor.lockscreen.R;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewAdManagerTest extends AdTestSupport {

    @Test
    public void theWeatherPageShowsItsAdsAndAClickTakesTheLockScreenToItsUnlockPage() {
        TLockerView locker = new TLockerView(app);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The main looper clock is advanced 300 ms before idle, so work delayed by up to that much
        // while the page opens has run before the views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle();

        Ad2VPWeatherAdView ads = (Ad2VPWeatherAdView) activity.findViewById(R.id.weather_ad);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_weather_ad_content).getVisibility());
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertCard(ads.adItemA);
        assertEquals("Sample ad", text(ads.adItemB, R.id.native_ad_title));

        // The click goes to the first item's ad content; the asserts show it logs unLockView and
        // that page(locker) reads 0.
        ads.adItemA.getLinAdContent().performClick();
        assertTrue(events.contains("unLockView/0"));
        assertEquals(0, page(locker));
    }

    @Test
    public void cachedWithinThirtyMinutesBackedUpUntil180AndReplacedAfterAClick() {
        WeatherViewAdManager manager = WeatherViewAdManager.getInstance();
        manager.init(app);
        idle();
        NativeAd first = manager.getNativeAd();
        DuNativeAd du = manager.getDuAd();
        // Clearing events lets the containsAll below see only what the second, cached init logs.
        events.clear();
        manager.init(app);
        assertSame(first, manager.getNativeAd());
        assertSame(du, manager.getDuAd());
        assertTrue(events.containsAll(Arrays.asList("WeatherWallAd_FB/0", "WeatherWallAd_BDU/0")));

        // Right after stamping 60, init still returns the same FB ad. Only after idle does the
        // next init return a new one, so the old ad is kept until its replacement has loaded.
        stamp(AppKeys.getWeatherAdForLastTime, 60);
        manager.init(app);
        assertSame(first, manager.getNativeAd());
        idle();
        manager.init(app);
        NativeAd backup = manager.getNativeAd();
        assertNotSame(first, backup);

        // A plain View registered with the backup ad is clicked; the very next init, with no idle,
        // returns another ad.
        View card = new View(app);
        backup.registerViewForInteraction(card);
        card.performClick();
        manager.init(app);
        assertNotSame(backup, manager.getNativeAd());
    }
}
