package com.brinedor.locker.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LockerApplication builds once its services exist
public class LocalCacheManagerTest {

    @Test
    public void anEntryLivesForItsTimeToLive() throws Exception {
        LocalCacheManager cache = LocalCacheManager.getInstance(RuntimeEnvironment.getApplication());
        cache.put("themes", new JSONObject("{\"status\":1}"), 1);
        assertEquals(1, cache.getAsJSONObject("themes").getInt("status"));
        Thread.sleep(1100); // the entry's time runs on the wall clock
        assertNull(cache.getAsJSONObject("themes"));

        cache.put("themes", new JSONObject("{\"status\":2}"), 600);
        cache.remove("themes");
        assertNull(cache.getAsJSONObject("themes"));
    }
}
