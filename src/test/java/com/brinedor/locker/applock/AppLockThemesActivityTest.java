/*
 * Robolectric tests for the password theme screen. They cover its three tabs and the pager pages
 * they select, the usage-access dialog shown when that permission is denied, and turning the
 * password off from the menu. They also check that the menu opens password settings. Each test
 * resets shared singletons and reads results from prefs, shadow dialogs, started activities and
 * sent broadcasts.
 */
package com.brinedor.locker.applock;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.applock.view.*;
import com.brinedor.locker.prefs.*;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.views.CustomStyleBigDialog;
import com.brinedor.lockscreen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemesActivityTest extends RobolectricHost {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        resetSingletons();
    }

    @Test
    public void threeTabsLeadToThePatternNumberAndDiyLists() {
        AppLockThemesActivity activity = themesScreen();
        assertEquals(str(R.string.set_password), activity.getSupportActionBar().getTitle().toString());
        // The indicator's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        int[] titles = {R.string.pattern_password_button, R.string.number_password_button, R.string.diy_password_button};
        Class<?>[] lists = {AppLockPatternThemeFramgent.class, AppLockNumBtnThemeFramgent.class, AppLockCustomBtnThemeFramgent.class};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(str(titles[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem returns the fragment the pager shows for that page, which tells
            // which list the tab leads to.
            assertTrue(lists[i].isInstance(pager.getAdapter().instantiateItem(pager, i)));
        }
    }

    @Test
    public void withoutUsageAccessADialogLeadsToItsSettingsScreen() {
        // The usage-access settings intent is given something to resolve to, so the screen has a
        // settings screen to open.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = settings.activityInfo.name = "settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        // With usage stats denied, opening the screen shows the usage dialog.
        themesScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UsageStatsDialog && dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started().getAction());
        // The tip screen starts only after a delay, so the looper is advanced 500 ms before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tip = started();
        assertEquals(AccessTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("openUsageAccess", tip.getStringExtra("operationType"));

        AppLockThemesActivity activity = themesScreen(); // asked again while access is missing; Back leaves
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Clearing the recorded dialogs makes the null check below mean that no new dialog was
        // shown.
        ShadowDialog.reset();
        PrefsHelper.putBoolean(AppKeys.usageAccessCrash, false); // the settings screen failed to open once
        themesScreen();
        // Access is still denied here, yet the flag set above keeps the dialog from showing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void turningThePasswordOffClearsItAndStopsTheAppLock() {
        // A stored type and a false needGoLock, so the test can see both change when the password
        // is turned off.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        PrefsHelper.putBoolean(AppKeys.needGoLock, false);
        AppLockThemesActivity activity = themesScreen();
        shadowOf(activity).clickMenuItem(R.id.unpassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomStyleBigDialog);
        // The negative button only closes the dialog; the stored type stays 1.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1));

        shadowOf(activity).clickMenuItem(R.id.unpassword);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Confirming sets both the stored type and the id to -1, the value that means no password.
        assertEquals(-1, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, 0));
        assertEquals(-1, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, 0));
        assertTrue(PrefsHelper.getBoolean(AppKeys.needGoLock, false));
        assertFalse(PrefsHelper.getBoolean(AppKeys.applockerOpenKey, true));
        assertTrue(sent().contains(AppKeys.usePasswordThemeDone));
        // Turning the password off also stops the app-lock service.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theMenuOpensThePasswordSettings() {
        AppLockThemesActivity activity = themesScreen();
        // The password settings item has to be in the toolbar's menu before it can be clicked.
        assertNotNull(activity.<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.password_set));
        shadowOf(activity).clickMenuItem(R.id.password_set);
        assertEquals(PasswordSettingActivity.class.getName(), started().getComponent().getClassName());
    }
}
