/*
 * Checks that a cached JSON entry can be read back until its time to live, given in seconds, has
 * passed on the wall clock. It also checks that remove drops an entry at once, whatever time it
 * has left.
 */
package com.brinedor.locker.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinedor.locker.RobolectricHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheManagerTest extends RobolectricHost {

    @Test
    public void anEntryLivesForItsTimeToLive() throws Exception {
        LocalCacheManager cache = LocalCacheManager.getInstance(RuntimeEnvironment.getApplication());
        cache.put("themes", new JSONObject("{\"status\":1}"), 1);
        assertEquals(1, cache.getAsJSONObject("themes").getInt("status"));
        // 1100 ms goes past the one-second lifetime with some margin, so the read after it must
        // miss.
        Thread.sleep(1100); // the entry's time runs on the wall clock
        assertNull(cache.getAsJSONObject("themes"));

        cache.put("themes", new JSONObject("{\"status\":2}"), 600);
        cache.remove("themes");
        assertNull(cache.getAsJSONObject("themes"));
    }
}
