package com.brinedor.locker.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.brinedor.locker.theme.views.model.DailyWallpaperAdInfo;
import com.brinedor.stubserver.StubServers;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DailyWallpaperAdDownloadTest {

    @Before
    public void startServers() throws Exception {
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    @Test
    public void fetchesAndParsesTheDailyWallpaperAdsOverHttps() throws Exception {
        final JSONObject[] body = new JSONObject[1];
        new AsyncHttpClient().get(DailyWallpaperAdParser.getDailyWallpaperUrl(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                body[0] = response;
            }
        });
        for (int i = 0; i < 200 && body[0] == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the content server", body[0]);
        List<DailyWallpaperAdInfo> ads = DailyWallpaperAdParser.parseAdList(body[0]);
        assertEquals(2, ads.size());
        assertEquals("com.example.photoframe", ads.get(1).getAdPackName());
    }
}
