/*
 * Robolectric tests for the lock view drawn over a locked app. Ad events posted on the default
 * EventBus change where the app's icon and name appear and what the wall area shows, and the first
 * ad shown keeps its place. A stored theme id that matches no theme makes the view report to its
 * listener once it is attached. Colourless themes are covered with the blurred wallpaper of the
 * current theme. setUp stores number theme 10000 as the password, and tearDown unregisters the
 * last view from the bus.
 */
package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.applock.view.Ad2WithViewpagerView;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockViewTest extends RobolectricHost {

    private Application app;
    private AppLockView view;

    @Before
    public void setUp() throws Exception {
        // Clears theme statics so each test loads the theme it stores in prefs.
        PinPad.resetThemeStatics();
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 0);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
    }

    @After
    public void tearDown() {
        // The view registers itself on the bus; unregistering stops it from receiving events
        // posted by later tests.
        EventBus.getDefault().unregister(view);
    }

    private void lockOver(String appName) {
        view = new AppLockView(app);
        view.setAppInfo(new ColorDrawable(Color.BLUE), appName);
    }

    private void post(String name, int status) {
        AdEventModel event = new AdEventModel();
        event.eventName = name;
        event.status = status;
        EventBus.getDefault().post(event);
        // Handling the event happens on the main looper, so it is advanced 300 ms to run it and
        // anything it schedules.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private int visibility(int id) {
        return view.findViewById(id).getVisibility();
    }

    private View wallContent() {
        return ((ViewGroup) view.findViewById(R.id.thome_wall_view)).getChildAt(0);
    }

    @Test
    public void aLoadedAdPagerMovesTheAppIntoTheLogoRowAndTheGiftOpensItsLink() {
        lockOver("Bank");
        assertEquals(View.VISIBLE, visibility(R.id.img_app_icon));
        // Before any ad, the name row shows this app's own name beside the locked app's icon.
        assertEquals(app.getString(R.string.my_app_name), ((TextView) view.findViewById(R.id.txt_app_name)).getText());

        // Status 0 for the view-pager ad counts as loaded.
        post("Ad2WithViewpagerView", 0);
        assertEquals(View.GONE, visibility(R.id.img_app_icon));
        // Once the ad shows, the locked app's name moves into the name row and its separate icon
        // is hidden.
        assertEquals("Bank", ((TextView) view.findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.thome_wall_view));
        assertTrue(wallContent() instanceof Ad2WithViewpagerView);
        assertEquals(View.GONE, visibility(R.id.img_ad_icon2));

        // The gift button opens a view link, checked here only by its host.
        view.findViewById(R.id.img_gift).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("ad.apps.fm", link.getData().getHost());
    }

    @Test
    public void aStoredThemeThatNoLongerExistsClosesTheLockOnceShown() {
        // 19999 matches no theme.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 19999);
        lockOver("Bank");
        List<Object> heard = new ArrayList<>();
        view.setAppLockerViewListener(AppLockTestSupport.recorder(AppLockView.AppLockViewListener.class, heard));
        // Attaching the view to a window is what triggers the check, and idling the looper lets it
        // run.
        Robolectric.setupActivity(Activity.class).setContentView(view);
        shadowOf(getMainLooper()).idle();
        // The listener receives a single call with true.
        assertEquals(Arrays.asList((Object) true), heard);
    }

    @Test
    public void theFirstAdToArriveKeepsItsPlace() {
        lockOver("Bank");
        // Status 5 changes nothing visible; status 4 below is the one that shows the card and its
        // ad icon.
        post("LockViewAd_FB", 5);
        assertEquals(View.VISIBLE, visibility(R.id.img_app_icon));
        post("LockViewAd_FB", 4);
        assertEquals(View.VISIBLE, visibility(R.id.thome_wall_view));
        assertEquals(View.VISIBLE, visibility(R.id.img_ad_icon2));
        View card = wallContent();
        // Later events, even the view-pager ad that would show otherwise, must leave the first
        // card in the wall.
        post("LockViewAd_FB", 3);
        post("Ad2WithViewpagerView", 0);
        assertSame(card, wallContent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThemeWithNoColourIsCoveredByTheBlurredWallpaperOfTheThemeSet() {
        // One sampled pixel per theme, compared after the loop to prove the two wallpapers differ.
        int[] centres = new int[2];
        int[][] themes = {{0, 10000}, {1, 20001}};
        for (int i = 0; i < 2; i++) {
            PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, themes[i][0]);
            PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, themes[i][1]);
            // Writes the wallpaper files for the stored theme; idling finishes that work before
            // the view reads them.
            ThemeFileUtils.syncWallpaper();
            shadowOf(getMainLooper()).idle();
            lockOver("Bank");
            ImageView cover = ((AppLockCommWallpaperView) view.findViewById(R.id.view_comm_bg)).getBgImageView();
            Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
            assertTrue(shown.sameAs(BitmapFactory.decodeFile(ThemeFileUtils.getThemeDir() + "/wallpaper_blur.jpg")));
            // A pixel inside the image must be fully opaque, so the wallpaper really covers the
            // colourless theme.
            centres[i] = shown.getPixel(45, 80);
            assertEquals(0xff, Color.alpha(centres[i]));
            // Each pass builds a new view, so the old one is taken off the bus first.
            EventBus.getDefault().unregister(view);
        }
        assertNotEquals(centres[0], centres[1]);
    }
}
