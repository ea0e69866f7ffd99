package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanMemoryOutAdManagerTest extends AdTestSupport {

    @Test
    public void theStoredVariantPicksItsPlacement() {
        config("{\"a_cleanmemoryoutb_fbad_id\":\"B_ID\"}");
        PrefsHelper.putBoolean(AppKeys.hasRandomForCleanMemoryOutAd, true);
        PrefsHelper.putInt(AppKeys.cleanMemoryOutTypeAd, 1);
        CleanMemoryOutAdManager.getInstance().init(app);
        idle();
        assertTrue(events.contains("CleanMemoryOut_FB/0"));

        events.clear();
        PrefsHelper.putInt(AppKeys.cleanMemoryOutTypeAd, 0);
        CleanMemoryOutAdManager.getInstance().init(app);
        idle();
        assertTrue(events.isEmpty());
        assertFalse(CleanMemoryOutAdManager.getInstance().getNativeAd().isAdLoaded());
    }

    @Test
    public void theVariantIsDrawnOnceAndKept() {
        CleanMemoryOutAdManager.getInstance().init(app);
        int type = PrefsHelper.getInt2(AppKeys.cleanMemoryOutTypeAd, -1);
        assertTrue(type >= 0 && type < 5);
        for (int i = 0; i < 10; i++) {
            CleanMemoryOutAdManager.getInstance().init(app);
            assertEquals(type, PrefsHelper.getInt2(AppKeys.cleanMemoryOutTypeAd, -1));
        }
    }
}
