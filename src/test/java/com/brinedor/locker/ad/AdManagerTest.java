/*
 * Covers when AdManager requests the lock-screen native ad and which cached ad AppLockView shows.
 * Requests go out on Wi-Fi, on mobile data only for countries listed in the config, and never on a
 * short screen. A cached ad past its window is still returned while a backup loads, and a clicked
 * ad is replaced on the next load. The class-wide 400x820 dp qualifier is tall enough to request;
 * one test lowers it to 390 dp.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.applock.AppLockView;
import com.brinedor.locker.applock.view.Ad2WithViewpagerView;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.lockscreen.R;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h820dp")
public class AdManagerTest extends AdTestSupport {

    /**
     * Each new AppLockView starts its wall lookup; idle() lets the posted work fill
     * thome_wall_view before it is read.
     */
    private ViewGroup lockWall() {
        AppLockView lock = new AppLockView(app);
        lock.setAppInfo(new ColorDrawable(), "Mail");
        idle();
        return (ViewGroup) lock.findViewById(R.id.thome_wall_view);
    }

    @Test
    public void theFirstAppLockShowsTheHouseWallAndTheNextTheCachedAdPager() {
        network(ConnectivityManager.TYPE_WIFI);
        ViewGroup wall = lockWall();
        // Nothing is cached on the first lock, so the wall holds a plain TextView entry. The load
        // this lock starts fills the cache that the second lock shows as a pager.
        assertEquals("Sample ad 2", ((TextView) wall.getChildAt(0)).getText().toString());

        wall = lockWall();
        Ad2WithViewpagerView pager = (Ad2WithViewpagerView) wall.getChildAt(0);
        assertCard(pager.leftAdView);
        assertEquals("Sample ad", text(pager.rightAdView, R.id.native_ad_title));
    }

    @Test
    public void onMobileDataOnlyTheConfiguredCountriesRequest() {
        // No network is set and no country list is configured, so the default connection gives no
        // request.
        AdManager.getInstance().loadAds(app);
        assertNull(AdManager.getInstance().getLockAd());

        Locale.setDefault(Locale.US);
        // Locale US matches the "us" entry, so the same call now requests.
        config("{\"a_wall_cache_time\":30,\"countrys_for_applock\":[{\"country\":\"us\"}]}");
        AdManager.getInstance().loadAds(app);
        assertNotNull(AdManager.getInstance().getLockAd());
    }

    @Test
    @Config(qualifiers = "w400dp-h390dp")
    public void aShortScreenRequestsNothing() {
        network(ConnectivityManager.TYPE_WIFI);
        AdManager.getInstance().loadAds(app);
        assertNull(AdManager.getInstance().getLockAd());
    }

    @Test
    public void pastItsWindowTheCachedAdIsShownWhileABackupLoadsAndAClickedAdIsReplaced() {
        network(ConnectivityManager.TYPE_WIFI);
        AdManager manager = AdManager.getInstance();
        manager.loadAds(app);
        idle();
        NativeAd first = manager.getLockAd();

        // Backdating the last request by 60 minutes puts the cached ad outside its window.
        stamp(AppKeys.getAdForLastTime, 60);
        events.clear();
        manager.loadAds(app);
        // The old ad is still returned at once, and the posted event shows that a new request went
        // out.
        assertEquals(first, manager.getLockAd());
        assertTrue(events.contains("LockViewAd_FB/0"));
        idle();
        // After idle() the backup has loaded, so this call swaps it in.
        manager.loadAds(app);
        NativeAd backup = manager.getLockAd();
        assertNotSame(first, backup);

        View card = new View(app);
        backup.registerViewForInteraction(card);
        card.performClick();
        // The click makes the next load replace the ad even though the backup is fresh.
        manager.loadAds(app);
        assertNotSame(backup, manager.getLockAd());
    }
}
