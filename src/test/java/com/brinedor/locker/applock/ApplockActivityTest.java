/*
 * Robolectric tests for the app chooser screen that selects which apps are locked. setUp installs
 * fake launcher apps, adds this app's own launcher entry, and stores Bank as already locked in the
 * ";"-separated SelectedToLocked pref. The tests tap rows and read that pref back. They filter
 * with the toolbar search, toggle the lock-screen header and go through the usage-access dialog
 * and the one-time tip. start() waits until the list is filled, which happens off the main thread.
 */
package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ApplockActivityTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String[] apps = {"maps:Maps", "bank:Bank", "game:2048", "camera:camera", "locker:Locker"};
        for (String a : apps) {
            // The "locker" entry stands for this app, so it uses the real package name; the rest
            // get example packages.
            String name = a.equals("locker:Locker") ? app.getPackageName() : "com.example." + a.split(":")[0];
            // This app's own package is already installed, so only the fake ones are added with an
            // icon.
            if (!name.equals(app.getPackageName())) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).setApplicationIcon(name, new ColorDrawable());
            }
            ResolveInfo launcher = new ResolveInfo();
            launcher.nonLocalizedLabel = a.split(":")[1];
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = name;
            launcher.activityInfo.name = name + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        // Each package is wrapped in semicolons, so one locked app reads ";com.example.bank;".
        PrefsHelper.putString("SelectedToLocked", ";com.example.bank;");
    }

    private ApplockActivity start() throws InterruptedException {
        ApplockActivity activity = Robolectric.setupActivity(ApplockActivity.class);
        // The list fills asynchronously; polling up to 500 times with a 20 ms sleep allows about
        // ten seconds for the header plus at least one row.
        for (int i = 0; i < 500 && list(activity).getChildCount() < 2; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.lv_locked);
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        // Child 0 is the header, so app names start at child 1.
        for (int i = 1; i < list(activity).getChildCount(); i++) {
            names.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.tv_appName)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity activity, int row) {
        list(activity).getChildAt(row).findViewById(R.id.rel_root).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String locked() {
        return PrefsHelper.getString("SelectedToLocked", "");
    }

    private void usageAccess(int mode) {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void tappedAppsAreStoredForTheLock() throws Exception {
        ApplockActivity activity = start();
        // This app's own entry is left out. The locked Bank comes first and the rest follow in
        // case-insensitive order: 2048, camera, Maps.
        assertEquals("[Bank, 2048, camera, Maps]", names(activity).toString());
        // Row 4 is Maps; tapping it appends the package after the existing entry and broadcasts
        // the change.
        tapRow(activity, 4);
        assertEquals(";com.example.bank;com.example.maps;", locked());
        assertEquals("selectAppForLock", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Tapping Bank again unlocks it, leaving only Maps.
        tapRow(activity, 1);
        assertEquals(";com.example.maps;", locked());
    }

    @Test
    public void searchKeepsMatchingNamesAndTheirTogglesAreSaved() throws Exception {
        ApplockActivity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // "MAP" matches Maps regardless of case and no other name.
        search.setQuery("MAP", false);
        shadowOf(getMainLooper()).idle();
        assertEquals("[Maps]", names(activity).toString());
        // Maps is row 1 of the filtered list, and tapping it there saves the toggle just as in the
        // full list.
        tapRow(activity, 1);
        assertEquals(";com.example.bank;com.example.maps;", locked());
        search.setQuery("", false);
        shadowOf(getMainLooper()).idle();
        // Clearing the query brings back all four apps.
        assertEquals(4, names(activity).size());
    }

    @Test
    public void theHeaderSwitchesTheLockScreenPassword() throws Exception {
        // The header is the list's first child.
        View header = list(start()).getChildAt(0);
        header.findViewById(R.id.rel_lock_screen).performClick();
        assertTrue(PrefsHelper.getBoolean(AppKeys.screenLock, false));
        // Turning the screen lock on also switches the header icon to the locked drawable.
        assertEquals(R.drawable.apps_locked,
                shadowOf(header.findViewById(R.id.img_appLock).getBackground()).getCreatedFromResId());
        header.findViewById(R.id.rel_lock_screen).performClick();
        assertFalse(PrefsHelper.getBoolean(AppKeys.screenLock, true));
    }

    @Test
    public void withoutUsageAccessTheDialogLeadsToItsSettings() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        ApplockActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While usage access is denied, the one-time tip button is not shown.
        assertNull(activity.findViewById(R.id.button_ok));
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The tip screen follows the settings screen after a delay, so the looper is advanced
        // first.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("openUsageAccess", tip.getStringExtra("operationType"));
    }

    @Test
    public void theUsageDialogBackKeyAndTheOneTimeTip() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        ApplockActivity refused = start();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(refused.isFinishing());

        // Once access is allowed, no dialog blocks the screen and the one-time tip appears.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        View ok = start().findViewById(R.id.button_ok);
        assertTrue(ok.isShown());
        ok.performClick();
        // Clicking OK hides the tip, and a later start no longer adds it.
        assertFalse(ok.isShown());
        assertNull(start().findViewById(R.id.button_ok));
    }
}
