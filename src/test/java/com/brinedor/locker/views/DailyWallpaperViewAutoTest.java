package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DailyWallpaperViewAutoTest extends RobolectricHost {

    private volatile String event;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        EventBus.getDefault().register(this);
        new File(ThemeFiles.getThemeFilePath("wallpaper.jpg")).delete();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StubServers.stop();
    }

    @Subscribe
    public void onEvent(AdEventModel model) {
        event = model.eventName;
    }

    @Test
    public void downloadsOneServerWallpaperSetsItAndAsksForTheChange() throws Exception {
        new DailyWallpaperViewAuto(LockerApplication.getAppContext());
        for (int i = 0; i < 500 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ChangeWallPaper", event);
        // The server's pictures are 360 x 640, their thumbnails 90 x 160.
        assertEquals(640, BitmapFileUtils.loadBitmap(ThemeFiles.getThemeFilePath("wallpaper.jpg")).getHeight());
        assertEquals(AppKeys.blurSuccessNotice, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
