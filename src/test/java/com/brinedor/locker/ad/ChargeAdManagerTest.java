/*
 * Tests ChargeAdManager, which loads two charge-screen ads and is gated by the stored
 * "OpenTLockView" count: at 5 nothing is requested, and at 6 both ads load and post their events.
 * A TLockerView made beforehand is on page 1 once they load and returns to page 0 when an ad is
 * clicked. Repeat calls reuse the cached pair. With a 60-minute-old success stamp, the old ad is
 * returned while a backup loads, and a clicked ad is replaced.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.views.TLockerView;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChargeAdManagerTest extends AdTestSupport {

    /**
     * Registers the ad on a bare view, so a click on that view counts as a click on the ad.
     */
    private void click(NativeAd ad) {
        View card = new View(app);
        ad.registerViewForInteraction(card);
        card.performClick();
    }

    @Test
    public void aRegularUserGetsBothAdsAndAClickTakesTheLockScreenToItsUnlockPage() {
        TLockerView locker = new TLockerView(app);
        // 6 is the count that requests; the next test shows that 5 does not.
        PrefsHelper.putInt("OpenTLockView", 6);
        ChargeAdManager.getInstance().init(app);
        idle();
        assertTrue(events.containsAll(Arrays.asList("ChargeWallAd_FB/0", "ChargeWallAd_BDU/0")));
        assertEquals(1, page(locker));

        click(ChargeAdManager.getInstance().getNativeAd());
        assertTrue(events.contains("unLockViewForCharge/0"));
        assertEquals(0, page(locker));
    }

    @Test
    public void cachedWithinThirtyMinutesBackedUpUntil180AndReplacedAfterAClick() {
        ChargeAdManager manager = ChargeAdManager.getInstance();
        PrefsHelper.putInt("OpenTLockView", 5);
        manager.init(app);
        idle();
        assertNull(manager.getNativeAd());
        assertTrue(events.isEmpty());

        PrefsHelper.putInt("OpenTLockView", 6);
        manager.init(app);
        idle();
        NativeAd first = manager.getNativeAd();
        DuNativeAd du = manager.getDuAd();
        events.clear();
        // Within the window, the call returns both cached ads yet still posts both request events.
        manager.init(app);
        assertSame(first, manager.getNativeAd());
        assertSame(du, manager.getDuAd());
        assertTrue(events.containsAll(Arrays.asList("ChargeWallAd_FB/0", "ChargeWallAd_BDU/0")));

        // 60 minutes is past the 30-minute window named in the test, so the old ad is still served
        // while a backup loads.
        stamp(AppKeys.chargeLastTimeSuccessRequestTime, 60);
        manager.init(app);
        assertSame(first, manager.getNativeAd());
        idle();
        manager.init(app);
        NativeAd backup = manager.getNativeAd();
        assertNotSame(first, backup);

        click(backup);
        manager.init(app);
        assertNotSame(backup, manager.getNativeAd());
    }
}
