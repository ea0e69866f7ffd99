/*
 * Exercises the main screen: the drawer menu's launches, the order in which back closes things, ad
 * events posted on EventBus, the one-time app-lock guide and the rating dialog. open always tears
 * down the previous controller before building a new one, and the @After close handles the last
 * one. This lets a test reopen the screen to see how stored counters and flags change its next
 * start. Package installs and clock steps come from the shared Screens helpers.
 */
package com.brinedor.locker.activity;

import static com.brinedor.locker.Screens.idle;
import static com.brinedor.locker.Screens.install;
import static com.brinedor.locker.Screens.name;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.GuideSetupPasswordActivity;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.views.FiveRateDialog;
import com.brinedor.locker.views.MainWallToastAdView;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.lockscreen.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends RobolectricHost {

    /**
     * The screen treats this package as the app store. Once it is installed, store links target it
     * directly and the rating dialog can appear.
     */
    private static final String STORE = "com.android.vending";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void open() {
        close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    @After
    public void close() {
        // controller is null when a test never opened the screen. Otherwise the last activity is
        // paused, stopped and destroyed, in that order.
        if (controller != null) controller.pause().stop().destroy();
    }

    private Intent menu(int position) {
        RecyclerView menu = activity.findViewById(R.id.re_menu);
        // Clicks the row's inner lin_root view rather than the item view itself. It returns the
        // next started intent, which is null when the click launched nothing.
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lin_root).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void post(String name, int status) {
        AdEventModel event = new AdEventModel();
        event.eventName = name;
        event.status = status;
        EventBus.getDefault().post(event);
        idle(0);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        open();
        assertEquals(ThemesActivity.class.getName(), name(menu(0)));
        assertEquals(WallpaperActivity.class.getName(), name(menu(1)));
        assertEquals(SetUpActivity.class.getName(), name(menu(4)));
        // Without the store installed, the review item falls back to a web URL. The toast is only
        // checked after idling 1000 ms.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), menu(2).getDataString());
        idle(1000);
        assertNotNull(ShadowToast.getLatestToast());
        assertNull("no store: rating does nothing", menu(3));
        install(STORE);
        Intent market = menu(2);
        assertEquals(STORE, market.getPackage());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

    }

    @Test
    public void backClosesTheGuideThenTheDrawerThenLeaves() {
        // These three installed packages make the app-lock guide appear, so back has a guide to
        // close before the drawer.
        install("com.android.mms");
        install("com.tencent.mm");
        install("com.miui.gallery");
        open();
        View guide = activity.findViewById(R.id.ivApps1);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(guide.isShown());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // Thirty steps of 20 ms give the drawer's close slide about 600 ms to settle.
        for (int i = 0; i < 30; i++) { // nothing draws here, so the slide is stepped by hand
            idle(20);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adEventsShowTheCardTheWallAndTheGiftOverlay() {
        open();
        float dp = activity.getResources().getDisplayMetrics().density;
        // Expected ad size is the screen width less 20 dp, with the height at a 300:157 ratio of
        // that width. On a 320-pixel-wide screen at density 1 this gives 300 by 157, and the card
        // is 60 dp taller than the wall.
        int width = activity.getResources().getDisplayMetrics().widthPixels - Math.round(20 * dp);
        int height = width * 157 / 300;
        View card = activity.findViewById(R.id.ad_fb);
        View wall = activity.findViewById(R.id.thome_wall_view);
        card.setVisibility(View.GONE); // the loaders may have answered already
        wall.setVisibility(View.GONE);
        post("Ad2VPMainView", 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(width, card.getLayoutParams().width);
        assertEquals(height + Math.round(60 * dp), card.getLayoutParams().height);
        post("MainWallAd", 3);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(height, wall.getLayoutParams().height);

        View gift = activity.findViewById(R.id.rel_gift);
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The gift click adds its overlay as the drawer layout's last child, so the overlay is
        // looked up by position.
        View overlay = drawer.getChildAt(drawer.getChildCount() - 1);
        assertTrue(overlay instanceof MainWallToastAdView);
        idle(0); // the toast ad loads and is announced as MainToastAd_FB
        assertEquals(View.VISIBLE, ((ViewGroup) overlay).getChildAt(0).getVisibility());
        post("Close_Toast_Main", 0);
        assertEquals(View.GONE, overlay.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.ad);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), name(web));
        assertEquals("https://ad.apps.fm/YOUR_AD_LINK_ID", web.getStringExtra("webUriString"));
    }

    @Test
    public void appLockGuideShowsThreeInstalledAppsOnceAndOpensTheSetup() {
        install("com.android.mms");
        install("com.tencent.mm");
        open();
        // With only two of the three packages installed, the guide stays hidden.
        assertFalse("two apps only: hidden", activity.findViewById(R.id.ivApps1).isShown());

        // The later "shown once" check shows that displaying the guide clears AppLockGuide, which
        // is why the flag is set again before each open that expects the guide.
        PrefsHelper.putBoolean("AppLockGuide", true);
        install("com.miui.gallery");
        open();
        assertTrue(activity.findViewById(R.id.ivApps1).isShown());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivApps3)).getDrawable());
        activity.findViewById(R.id.btGotoApplock).performClick();
        assertEquals(GuideSetupPasswordActivity.class.getName(), name(shadowOf(activity).getNextStartedActivity()));
        assertFalse(activity.findViewById(R.id.ivApps1).isShown());

        open();
        assertNull("shown once", activity.findViewById(R.id.ivApps1));
        PrefsHelper.putBoolean("AppLockGuide", true);
        PrefsHelper.putBoolean("FirstUseLock", true);
        open();
        assertNull("app lock already set up", activity.findViewById(R.id.ivApps1));
    }

    @Test
    public void ratingDialogShowsOnceFromTheFourthOpenWithTheStore() {
        ShadowChoreographer.setPaused(true); // frames wait for the clock: the stars loop for ever
        // Starting the counter at 2 puts the first open below the dialog threshold. The first null
        // therefore shows the count gate, and the second, with the count reached but no store,
        // shows the store gate.
        PrefsHelper.putInt("OpenMainActivityNumber", 2);
        open();
        assertNull(ShadowDialog.getLatestDialog());
        open();
        assertNull("no store, no dialog", ShadowDialog.getLatestDialog());

        install(STORE);
        open();
        FiveRateDialog dialog = (FiveRateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getPackage());

        open();
        // Another open still leaves one shown dialog, so the dialog is offered only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
