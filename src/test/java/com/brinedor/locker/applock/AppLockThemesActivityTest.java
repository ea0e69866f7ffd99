package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.applock.view.AppLockCustomBtnThemeFramgent;
import com.brinedor.locker.applock.view.AppLockNumBtnThemeFramgent;
import com.brinedor.locker.applock.view.AppLockPatternThemeFramgent;
import com.brinedor.locker.applock.view.UsageStatsDialog;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.views.CustomStyleBigDialog;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemesActivityTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    private AppLockThemesActivity open() {
        AppLockThemesActivity activity = Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void threeTabsLeadToThePatternNumberAndDiyLists() {
        AppLockThemesActivity activity = open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.set_password), toolbar.getTitle().toString());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        int[] titles = {R.string.pattern_password_button, R.string.number_password_button, R.string.diy_password_button};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(titles[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertTrue(pagerFragment(activity, pager, 0) instanceof AppLockPatternThemeFramgent);
        tabs.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(pagerFragment(activity, pager, 1) instanceof AppLockNumBtnThemeFramgent);
        tabs.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pagerFragment(activity, pager, 2) instanceof AppLockCustomBtnThemeFramgent);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static Object pagerFragment(AppLockThemesActivity activity, ViewPager pager, int position) {
        return pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void withoutUsageAccessADialogLeadsToItsSettingsScreen() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        AppLockThemesActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UsageStatsDialog && dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("openUsageAccess", tip.getStringExtra("operationType"));

        AppLockThemesActivity again = open(); // the prompt comes back while access is missing
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());

        PrefsHelper.putBoolean(AppKeys.usageAccessCrash, false); // the settings screen failed to open once
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
        PrefsHelper.putBoolean(AppKeys.usageAccessCrash, true);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void turningThePasswordOffClearsItAndStopsTheAppLock() {
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 20001);
        PrefsHelper.putBoolean(AppKeys.needGoLock, false);
        AppLockThemesActivity activity = open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.unpassword) != null);

        shadowOf(activity).clickMenuItem(R.id.unpassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomStyleBigDialog);
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordType, -1));

        shadowOf(activity).clickMenuItem(R.id.unpassword);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(-1, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordType, 0));
        assertEquals(-1, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordId, 0));
        assertTrue(PrefsHelper.getBoolean2(AppKeys.needGoLock, false));
        assertFalse(PrefsHelper.getBoolean2(AppKeys.applockerOpenKey, true));
        assertTrue(PatternThemeDrawActivityTest.sentActions(app).contains(AppKeys.usePasswordThemeDone));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theMenuOpensThePasswordSettings() {
        AppLockThemesActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.password_set);
        assertEquals(PasswordSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
