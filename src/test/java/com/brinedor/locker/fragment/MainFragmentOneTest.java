/*
 * Exercises the first page of the main screen inside a full MainActivity. Each tile must start its
 * own screen, and the password and app-lock tiles must first go through the password check once a
 * password type is stored. The answer helper plays the system's part: it delivers the check's
 * result to MainActivity and reports which screen opened afterwards. Every click on a guarded tile
 * therefore needs exactly one answer call. Each test builds a fresh activity and destroys it
 * afterwards, so no activity outlives its test.
 */
package com.brinedor.locker.fragment;

import static com.brinedor.locker.Screens.click;
import static com.brinedor.locker.Screens.idle;
import static com.brinedor.locker.Screens.name;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.applock.AppLockPasswordDetailsActivity;
import com.brinedor.locker.applock.AppLockThemesActivity;
import com.brinedor.locker.applock.ApplockActivity;
import com.brinedor.locker.applock.GuideSetupPasswordActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.lockscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentOneTest extends RobolectricHost {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() {
        // setup runs create, start and resume, and the idle afterwards lets work posted during
        // startup finish before any tile is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The password screen answers MainActivity, as the system does; gives the screen opened then. */
    private String answer(int resultCode) {
        // Only the next started-for-result intent is taken, so it has to be the check launched by
        // the click just before.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppLockPasswordDetailsActivity.class.getName(), name(check));
        shadowOf(activity).receiveResult(check, resultCode, null);
        idle(0);
        // Null means no screen opened after the result, which is what a cancelled check should
        // give.
        return name(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tilesOpenTheirScreens() {
        // With no password type stored, the password and app-lock tiles are expected to open their
        // screens at once, without the check.
        assertEquals(ThemesActivity.class.getName(), name(click(activity, R.id.lin_click_theme)));
        assertEquals(NotificationSetActivity.class.getName(), name(click(activity, R.id.lin_click_inform)));
        assertEquals(AppLockThemesActivity.class.getName(), name(click(activity, R.id.lin_click_password)));
        assertEquals(GuideSetupPasswordActivity.class.getName(), name(click(activity, R.id.lin_click_recomend)));
    }

    @Test
    public void passwordTileOpensAppLockThemesOnlyAfterTheCheck() {
        // A stored password type of 1 makes the password tile ask for the check first.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        click(activity, R.id.lin_click_password);
        assertNull(answer(Activity.RESULT_CANCELED));
        click(activity, R.id.lin_click_password);
        assertEquals(AppLockThemesActivity.class.getName(), answer(Activity.RESULT_OK));
    }

    @Test
    public void appLockTileStartsTheServiceAndOpensTheLockListAfterTheCheck() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean(AppKeys.firstUseLock, true);
        // Drains services started earlier, so the next started service read below belongs to this
        // click.
        while (shadowOf(app).getNextStartedService() != null) { }
        // With firstUseLock set and no password type stored, the tile opens the lock list at once
        // and starts AppLockService alongside it.
        assertEquals(ApplockActivity.class.getName(), name(click(activity, R.id.lin_click_recomend)));
        assertEquals(AppLockService.class.getName(), name(shadowOf(app).getNextStartedService()));
        // Once password type 2 is stored, the same tile goes through the check and opens the lock
        // list only on RESULT_OK.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 2);
        click(activity, R.id.lin_click_recomend);
        assertEquals(ApplockActivity.class.getName(), answer(Activity.RESULT_OK));
    }

    @Test
    public void adButtonsShowTheirAdsAndOpenTheirLinks() {
        assertEquals("Sample app 1", ((TextView) activity.findViewById(R.id.txt_ad_name)).getText().toString());
        assertEquals("Sample app 2", ((TextView) activity.findViewById(R.id.txt_ad_name2)).getText().toString());
        // The second ad button's link arrives as the webUriString extra of the redirect screen.
        Intent web = click(activity, R.id.tadbtn2);
        assertEquals(TWebRedirectViewActivity.class.getName(), name(web));
        assertEquals("about:blank", web.getStringExtra("webUriString"));
    }
}
