/*
 * Covers the settings screen: the master switch for the locker and app-lock services, an optional
 * password check before switching off, and the auto-lock option backed by a device admin. It also
 * covers simple toggles, links, and the system lock shortcuts that change with the device brand.
 * Started services, stopped services and broadcasts are read from the application shadow, and
 * activity results are fed back with receiveResult.
 */
package com.brinedor.locker.activity;

import static com.brinedor.locker.Screens.click;
import static com.brinedor.locker.Screens.idle;
import static com.brinedor.locker.Screens.name;
import static com.brinedor.locker.Screens.tip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.LockDelayUtils;
import com.brinedor.locker.applock.AppLockPasswordDetailsActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.quickstart.QuickStartSelectAppActivity;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest extends RobolectricHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private SetUpActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Drains the services started while the screen opened, so later getNextStartedService
        // calls see only what a click starts.
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    private static boolean pref(String key) {
        // Here a missing key reads as true. assertFalse(pref(...)) therefore proves the value was
        // written false, while assertTrue means it is on or unset.
        return PrefsHelper.getBoolean(key, true);
    }

    @Test
    public void masterSwitchWithoutPasswordStopsAndRestartsBothServices() {
        open();
        SwitchButton master = activity.findViewById(R.id.switch_view);
        assertTrue(master.isChecked());
        click(activity, R.id.switch_layout);
        assertFalse(master.isChecked());
        assertFalse(pref(AppKeys.lockerOpenKey));
        assertFalse(pref(AppKeys.applockerOpenKey));
        // Switching off stops LockerService and then AppLockService, and broadcasts the
        // lockerOpenKey action.
        assertEquals(LockerService.class.getName(), name(shadowOf(app).getNextStoppedService()));
        assertEquals(AppLockService.class.getName(), name(shadowOf(app).getNextStoppedService()));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AppKeys.lockerOpenKey.equals(i.getAction())));

        click(activity, R.id.switch_layout);
        // These reads default to false, so they prove the keys were written true rather than just
        // left unset.
        assertTrue(PrefsHelper.getBoolean(AppKeys.lockerOpenKey, false));
        assertTrue(PrefsHelper.getBoolean(AppKeys.applockerOpenKey, false));
        assertEquals(LockerService.class.getName(), name(shadowOf(app).getNextStartedService()));
        assertEquals(AppLockService.class.getName(), name(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void masterSwitchWithPasswordTurnsOffOnlyAfterTheCheck() {
        // With appLockCurrentPasswordType set, switching off first starts
        // AppLockPasswordDetailsActivity for result, with request code 101.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        open();
        SwitchButton master = activity.findViewById(R.id.switch_view);
        click(activity, R.id.switch_layout);
        IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppLockPasswordDetailsActivity.class.getName(), name(check.intent));
        assertEquals(101, check.requestCode);
        assertTrue(pref(AppKeys.lockerOpenKey));
        // A cancelled check leaves both the switch and the preference on; only RESULT_OK completes
        // the switch-off.
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        assertTrue(master.isChecked());
        assertTrue(pref(AppKeys.lockerOpenKey));

        click(activity, R.id.switch_layout);
        check = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK, null);
        assertFalse(master.isChecked());
        assertFalse(pref(AppKeys.lockerOpenKey));
        assertFalse(pref(AppKeys.applockerOpenKey));
    }

    @Test
    public void autoLockAsksForDeviceAdminOnceThenSetsTheTimeout() {
        open();
        SwitchButton autoLock = activity.findViewById(R.id.switch_auto_lock);
        click(activity, R.id.setting_auto_lock_layout);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(1001, request.requestCode);
        // A single click issues one admin request and queues nothing after it.
        assertNull("asked once", shadowOf(activity).getNextStartedActivityForResult());

        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, LockDelayUtils.AdminReceiver.class);
        // The admin is made active before the result arrives, because a maximum lock time can only
        // be set for an active admin.
        shadowOf(policy).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(autoLock.isChecked());
        // Turning auto-lock on sets a maximum lock time of 180000 ms, three minutes. Turning it
        // off sets 1800000 ms, thirty minutes, and a third click brings back three minutes.
        assertEquals(180000, policy.getMaximumTimeToLock(admin));
        click(activity, R.id.setting_auto_lock_layout);
        assertFalse(autoLock.isChecked());
        assertEquals(1800000, policy.getMaximumTimeToLock(admin));
        click(activity, R.id.setting_auto_lock_layout);
        assertEquals(180000, policy.getMaximumTimeToLock(admin));
    }

    @Test
    public void togglesQuickStartAndLinks() {
        open();
        click(activity, R.id.setting_voice_layout);
        assertTrue(PrefsHelper.getBoolean(AppKeys.currentScreenLockSound, false));
        click(activity, R.id.switch_layout_Auto);
        assertTrue(PrefsHelper.getBoolean(AppKeys.openAutomaticShift, false));

        assertEquals(QuickStartSelectAppActivity.class.getName(), name(click(activity, R.id.setting_quick_start)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // As on the notification settings screen, the progress dialog waits for the
        // loadAppPackageComplete broadcast.
        activity.sendBroadcast(new Intent(AppKeys.loadAppPackageComplete));
        idle(0);
        assertFalse(progress.isShowing());

        assertEquals("http://www.brinedor.com/privacy.html", click(activity, R.id.privacy_layout).getDataString());
        assertEquals("https://m.facebook.com/ads/ad_choices", click(activity, R.id.rel_facebook).getDataString());
        assertEquals("Version v1.0", ((TextView) activity.findViewById(R.id.version_number)).getText().toString());
        Intent web = click(activity, R.id.best_reputation);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), web.getDataString());
        // Without the store installed, the rating link opens the web page and a toast follows;
        // idling 1000 ms lets the toast appear.
        idle(1000);
        assertNotNull(ShadowToast.getLatestToast());

        // With the default brand, the security row opens the system lock settings with the
        // closeSysLockAccess tip, and the brand-specific block stays hidden.
        assertEquals("com.android.settings.ChooseLockGeneric", name(click(activity, R.id.security_layout)));
        assertEquals("closeSysLockAccess", tip(activity));
        assertFalse(activity.findViewById(R.id.xiaomi_total_layout).isShown());
    }

    @Test
    public void xiaomiDevicesGetTheirBlockAndDeveloperOptions() {
        // Setting the device brand switches the security row to developer settings with its own
        // tip. It also shows the extra block, whose boot-start row brings up the bootStartAccess
        // tip.
        ShadowBuild.setBrand("Xiaomi");
        open();
        assertTrue(activity.findViewById(R.id.xiaomi_total_layout).isShown());
        assertEquals("com.android.settings.DevelopmentSettings", name(click(activity, R.id.security_layout)));
        assertEquals("developerOptionsAccess", tip(activity));
        click(activity, R.id.xiaomi_boot_start_layout);
        assertEquals("bootStartAccess", tip(activity));
    }
}
