/*
 * Follows the automatic daily wallpaper through LockerService. With the setting on and the last
 * change over a day old, one screen-off downloads a server picture, saves and blurs it, and posts
 * a ChangeWallPaper event on EventBus. It also stores a fresh last-change time. The test registers
 * itself on the default EventBus to catch the event name.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DailyWallpaperViewAutoTest extends RobolectricHost {

    /**
     * Volatile because EventBus's default thread mode calls the subscriber on the posting thread,
     * which may be a worker. The test reads the field from its own thread.
     */
    private volatile String event;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        EventBus.getDefault().register(this);
        // Deleted first so that the file checked later can only come from this run.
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
        // The setting is on and the last change is a day old: the next lock screen starts one.
        PrefsHelper.putBoolean(AppKeys.openAutomaticShift, true);
        // 25 hours back is past the one-day gap, and the product is computed in long.
        PrefsHelper.putLong(AppKeys.autoSaveDailyWallpaperLastTime, System.currentTimeMillis() - 25 * 3600 * 1000L);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Polls up to 500 times with a 20 ms sleep, idling the main looper so that results posted
        // from workers get handled.
        for (int i = 0; i < 500 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ChangeWallPaper", event);
        // The server's pictures are 360 x 640, their thumbnails 90 x 160.
        assertEquals(640, BitmapFileUtils.loadBitmap(ThemeFiles.getThemeFilePath("wallpaper.jpg")).getHeight());
        // Some broadcast the application sent must carry blurSuccessNotice as its action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> AppKeys.blurSuccessNotice.equals(sent.getAction())));
        // The last-change time is reset to now, within the last minute, which starts the day-long
        // wait over.
        assertTrue(PrefsHelper.getLong(AppKeys.autoSaveDailyWallpaperLastTime, 0) > System.currentTimeMillis() - 60000);
        service.destroy();
    }
}
