/*
 * Checks that LockConfigManager starts from the config cached in preferences, then fetches the
 * stub server's config. The fetched config replaces the one in use and is stored as JSON together
 * with the time it was fetched. parseConfig is also checked on its own: it accepts only status 1
 * with a data object, and fills each missing key with that key's own default.
 */
package com.brinedor.locker.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockConfigManagerTest extends RobolectricHost {

    @Test
    public void loadsTheCachedConfigThenStoresAndUsesTheServersOne() throws Exception {
        // The cached value has a_wall_cache_time 5, which the loop below uses to tell when the
        // server config has taken over.
        PrefsHelper.putString(AppKeys.lockConfigJson,
                "{\"status\":1,\"data\":{\"a_wall_cache_time\":5,\"countrys_for_applock\":[{\"country\":\"FR\"}]}}");
        StubServers.start();
        try {
            LockConfigManager manager = new LockConfigManager();
            assertEquals(Arrays.asList("FR"), manager.getConfig().getCountryForAppLock());
            // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper so a
            // result delivered on the main thread can be applied.
            for (int i = 0; i < 500 && manager.getConfig().getaWallCacheTime() == 5; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // 30 and US are the server's values, which differ from the cached ones.
            assertEquals(30, manager.getConfig().getaWallCacheTime());
            assertEquals(Arrays.asList("US"), manager.getConfig().getCountryForAppLock());
            assertTrue(PrefsHelper.getString(AppKeys.lockConfigJson, "").contains("\"US\""));
            // The fetch time is stored in milliseconds and must fall within the last minute.
            assertTrue(System.currentTimeMillis() - PrefsHelper.getLong(AppKeys.getLastLockConfigJsonTime, 0) < 60000);
        } finally {
            StubServers.stop();
        }
    }

    @Test
    public void parseConfigTakesStatusOneOnlyAndDefaultsMissingKeys() throws Exception {
        LockConfigManager manager = LockConfigManager.getInstance();
        LockConfigInfo config = manager.parseConfig(new JSONObject(
                "{\"status\":1,\"data\":{\"show_fb_num\":2,\"a_charge_show_time\":7,\"last_version\":\"3.1\"}}"));
        assertEquals(2, config.getShowFBNum());
        assertEquals(7, config.getaChargeShowTime());
        assertEquals("3.1", config.getLatestVersion());
        // Missing keys get defaults that differ from key to key: a missing a_wall_cache_time is 0,
        // while a missing home cache time is 30.
        assertEquals(0, config.getaWallCacheTime());
        assertEquals(30, config.getaHomeCacheTime());
        assertEquals(180, config.getaCommCacheTime());
        assertEquals(30, config.getaDuCacheTimeForCharge());
        assertEquals(180, config.getAdmobDragWallCacheTime());
        assertEquals(3, config.getNewUserCount());
        assertEquals(0, config.getCountryForAppLock().size());
        assertEquals("YOUR_FB_PLACEMENT_ID_CHARGE_VIEW", config.getaChargingViewADID());
        assertEquals("", config.getaCleanMemoryOutADID());

        // Any status other than 1, or data that is not an object, gives null rather than a config.
        assertNull(manager.parseConfig(new JSONObject("{\"status\":0,\"data\":{\"show_fb_num\":2}}")));
        assertNull(manager.parseConfig(new JSONObject("{\"status\":1,\"data\":[]}")));
    }
}
