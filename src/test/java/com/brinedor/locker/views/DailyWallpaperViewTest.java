/*
 * Tests DailyWallpaperView inside a plain Activity against the stub servers. The panel offers two
 * server wallpapers and two app cards. Each test builds the panel with open(), whose listener
 * writes into calls, and EventBus event names are appended there too, so both kinds are checked in
 * one ordered list. waitFor drives the main looper while background downloads finish. The saved
 * pair lives in prefs as four ';'-separated parts, thumbnail then picture for the left card and
 * then the right, together with its fetch time. Tests set these prefs to steer reuse against
 * refetch.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.DownloadCache;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.wallpaper.views.WallpaperItemView;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Native graphics: Fresco decodes the pictures only there (it reuses bitmaps).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DailyWallpaperViewTest extends RobolectricHost {

    /**
     * Every picture URL from the stub server starts with this prefix.
     */
    private static final String PIC = "https://cdn.dl.lockerapp.example/locker/password/wallpaper/pic/";
    /**
     * An ordered log filled by onEvent and by the panel listener. Tests compare its toString.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private DailyWallpaperView view;
    /**
     * The file an applied wallpaper is written to. It is deleted in setUp so that its existence
     * and size reflect only this test.
     */
    private File applied;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        activity = Robolectric.setupActivity(Activity.class);
        // Robolectric leaves the window hidden; Fresco loads only into visible views.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // Registered before any panel exists, so no event is missed.
        EventBus.getDefault().register(this);
        applied = new File(ThemeFiles.getThemeFilePath("wallpaper.jpg"));
        applied.delete();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StubServers.stop();
    }

    @Subscribe
    public void onEvent(AdEventModel event) {
        calls.add(event.eventName);
    }

    private void open() {
        // Each call builds a new panel and makes it the activity's content, replacing the previous
        // one. onAdUnavailable is ignored.
        view = new DailyWallpaperView(activity);
        view.setWallpaperListener(new DailyWallpaperView.WallpaperListener() {
            public void onDismiss() { calls.add("dismiss"); }
            public void onWallpaperUsed() { calls.add("used"); }
            public void onAdUnavailable() { }
        });
        activity.setContentView(view);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 500 rounds of idling plus a 20 ms real sleep, about 10 s in all. A final call
        // reports "timed out" if the condition still fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private View find(int id) {
        return view.findViewById(id);
    }

    private String rightPic() {
        // The right card's model holds the full picture URL that the card applies.
        return ((WallpaperItemView) find(R.id.wallpaper_right)).getModel().pic_url;
    }

    @Test
    public void showsTwoServerWallpapersAndTheAppCardsAndAppliesOne() throws Exception {
        open();
        waitFor(() -> find(R.id.fra_content).getVisibility() == View.VISIBLE
                && find(R.id.ad_right).getVisibility() == View.VISIBLE);
        // Split on ';', indices 1 and 3 are the two distinct picture URLs, and the right card
        // shows index 3.
        String[] urls = PrefsHelper.getString(AppKeys.saveDailyWallpaperPicUrls, "").split(";");
        assertTrue(urls[1].startsWith(PIC) && urls[3].startsWith(PIC) && !urls[1].equals(urls[3]));
        assertEquals(urls[3], rightPic());
        // Card names come from the stub server's app list, left card first.
        assertEquals("Clock Widget", ((TextView) find(R.id.ad_left).findViewById(R.id.txt_ad_name)).getText().toString());
        assertEquals("Photo Frame", ((TextView) find(R.id.ad_right).findViewById(R.id.txt_ad_name)).getText().toString());

        find(R.id.wallpaper_right).performClick();
        // Tapping a card opens the preview at once, while its picture downloads into
        // DownloadCache.
        assertEquals(View.VISIBLE, find(R.id.img_preview).getVisibility());
        waitFor(() -> DownloadCache.getCachedFile(urls[3]) != null);
        // Applying after the picture is cached copies the cached file, so the two sizes match. The
        // listener hears used at once and dismiss one simulated second later, after the success
        // label has shown.
        find(R.id.but_use).performClick();
        assertEquals("[used]", calls.toString());
        assertEquals(DownloadCache.getCachedFile(urls[3]).length(), applied.length());
        assertEquals(activity.getString(R.string.successful_use_theme), ((TextView) find(R.id.but_use)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[used, dismiss]", calls.toString());

        // An app card closes the panel, unlocks and opens the app's page.
        find(R.id.ad_right).performClick();
        // The card tap dismisses again and posts unLockViewForDailyWallpaper, then starts the
        // redirect activity with the store link.
        assertEquals("[used, dismiss, dismiss, unLockViewForDailyWallpaper]", calls.toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("market://details?id=com.example.photoframe", started.getStringExtra("webUriString"));
    }

    @Test
    public void anApplyWaitingForAPictureThatFailsShowsTheFailureAndAppliesNothing() throws Exception {
        // A saved pair whose right picture the server does not have.
        PrefsHelper.putString(AppKeys.saveDailyWallpaperPicUrls, "t1;p1;t2;https://cdn.dl.lockerapp.example/none.jpg");
        // A fetch time of now makes the panel reuse the saved pair instead of asking the server.
        PrefsHelper.putLong(AppKeys.saveDailyWallpaperLastTime, System.currentTimeMillis());
        open();
        // Collects every text the apply button shows, in order of change.
        final List<String> labels = new ArrayList<>();
        ((TextView) find(R.id.but_use)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { labels.add(s.toString()); }
        });
        find(R.id.wallpaper_right).performClick();
        // Apply is tapped before the picture exists, so the button waits as Cancel. The failed
        // download then shows the failure label, and Cancel returns afterwards.
        find(R.id.but_use).performClick();
        // The failure label gives way to the toggle's after 200 ms.
        waitFor(() -> labels.size() == 4);
        assertEquals("[Apply, Cancel, Failed to apply, Cancel]", labels.toString());
        // Neither the listener nor EventBus heard anything, and no file was written.
        assertEquals("[]", calls.toString());
        assertFalse(applied.exists());
        // Closed after the 2 s guard, the next preview starts with a fresh apply button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The panel takes the PressBackKey broadcast as the back key, so here it closes the
        // preview. The next preview's button starts again from the apply string.
        activity.sendBroadcast(new Intent("PressBackKey"));
        shadowOf(Looper.getMainLooper()).idle();
        find(R.id.wallpaper_left).performClick();
        assertEquals(activity.getString(R.string.apply), ((TextView) find(R.id.but_use)).getText().toString());
    }

    @Test
    public void theSavedPairIsReusedForADayThenFetchedAgain() throws Exception {
        PrefsHelper.putString(AppKeys.saveDailyWallpaperPicUrls, "t1;p1;t2;p2");
        // 23 hours is inside the day, so the saved pair is reused unchanged and p2 fills the right
        // card. At 25 hours, a new pair is fetched and its pictures carry the PIC prefix.
        PrefsHelper.putLong(AppKeys.saveDailyWallpaperLastTime, System.currentTimeMillis() - 23 * 3600_000L);
        open();
        waitFor(() -> find(R.id.ad_right).getVisibility() == View.VISIBLE);
        assertEquals("p2", rightPic());
        assertEquals("t1;p1;t2;p2", PrefsHelper.getString(AppKeys.saveDailyWallpaperPicUrls, ""));

        PrefsHelper.putLong(AppKeys.saveDailyWallpaperLastTime, System.currentTimeMillis() - 25 * 3600_000L);
        open();
        waitFor(() -> find(R.id.fra_content).getVisibility() == View.VISIBLE);
        assertTrue(rightPic().startsWith(PIC));
    }

    @Test
    public void offlineOrWithoutAnswerItShowsTheNetworkError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, open() itself shows the error and hides the content, with
        // nothing to wait for.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        assertEquals(View.VISIBLE, find(R.id.txt_network_error).getVisibility());
        assertEquals(View.GONE, find(R.id.fra_content).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(online);
        // Back online but with no server answering, the error appears once the request fails, and
        // the progress bar is hidden.
        StubServers.stop();
        open();
        waitFor(() -> find(R.id.txt_network_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(R.id.progressbar).getVisibility());
    }

    @Test
    public void theBackKeyClosesThePreviewFirstThenThePanel() throws Exception {
        open();
        waitFor(() -> find(R.id.fra_content).getVisibility() == View.VISIBLE);
        find(R.id.wallpaper_left).performClick();
        // The first back closes only the preview and tells the listener nothing; the second back
        // dismisses the panel.
        activity.sendBroadcast(new Intent("PressBackKey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, find(R.id.img_preview).getVisibility());
        assertEquals("[]", calls.toString());
        activity.sendBroadcast(new Intent("PressBackKey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dismiss]", calls.toString());
    }
}
