/*
 * Tests CleanMemoryOutAdManager, whose stored variant decides the ad placement taken from the
 * config. Before any config exists, init requests nothing and the ad stays unloaded. After the
 * config is fetched from the stub servers, variants 0, 1 and 2 each make exactly one request. With
 * nothing stored, init draws a variant from 0 to 4 and keeps it on later calls.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.weather.WeatherTestHost;
import com.brinedor.stubserver.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CleanMemoryOutAdManagerTest extends AdTestSupport {

    @Test
    public void eachVariantLoadsWithItsPlacementFromTheFetchedConfig() throws Exception {
        // Setting both keys fixes the variant at 0 for the first call.
        PrefsHelper.putBoolean(AppKeys.hasRandomForCleanMemoryOutAd, true);
        PrefsHelper.putInt(AppKeys.cleanMemoryOutTypeAd, 0);
        CleanMemoryOutAdManager.getInstance().init(app);
        idle();
        assertTrue("no config, no placement", events.isEmpty());
        assertFalse(CleanMemoryOutAdManager.getInstance().getNativeAd().isAdLoaded());

        StubServers.start();
        try {
            // The config arrives in the background, so waitUntil polls for it before finally stops
            // the servers, which happens even if the wait throws.
            LockConfigManager.getInstance().loadConfig();
            WeatherTestHost.waitUntil(() -> LockConfigManager.getInstance().getConfig() != null);
        } finally {
            StubServers.stop();
        }
        for (int type = 0; type < 3; type++) {
            events.clear();
            PrefsHelper.putInt(AppKeys.cleanMemoryOutTypeAd, type);
            CleanMemoryOutAdManager.getInstance().init(app);
            idle();
            // Comparing the whole list requires exactly one event per variant, with no extras.
            assertEquals(Arrays.asList("CleanMemoryOut_FB/0"), events);
        }
    }

    @Test
    public void theVariantIsDrawnOnceAndKept() {
        CleanMemoryOutAdManager.getInstance().init(app);
        int type = PrefsHelper.getInt(AppKeys.cleanMemoryOutTypeAd, -1);
        // The drawn value must fall in 0 to 4.
        assertTrue(type >= 0 && type < 5);
        for (int i = 0; i < 10; i++) {
            CleanMemoryOutAdManager.getInstance().init(app);
            // Ten repeat calls show that the draw is not redone once a variant is stored.
            assertEquals(type, PrefsHelper.getInt(AppKeys.cleanMemoryOutTypeAd, -1));
        }
    }
}
