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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplockActivityTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String[][] apps = {{"com.example.maps", "Maps"}, {"com.example.bank", "Bank"},
                {"com.example.game", "2048"}, {"com.example.camera", "camera"}, {app.getPackageName(), "Locker"}};
        for (String[] a : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = a[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = a[0];
            if (!a[0].equals(app.getPackageName())) {
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).setApplicationIcon(a[0], new ColorDrawable(Color.BLUE));
            }
            ResolveInfo launcher = new ResolveInfo();
            launcher.nonLocalizedLabel = a[1];
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = a[0];
            launcher.activityInfo.name = a[0] + ".Main";
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        PrefsHelper.putString("SelectedToLocked", ";com.example.bank;");
    }

    private ApplockActivity start() throws InterruptedException {
        ApplockActivity activity = Robolectric.buildActivity(ApplockActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_locked);
        for (int i = 0; i < 500 && list.getChildCount() < 2; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static List<String> names(ApplockActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_locked);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_appName)).getText().toString());
        }
        return names;
    }

    private static void tapRow(ApplockActivity activity, int row) {
        ((RecyclerView) activity.findViewById(R.id.lv_locked)).getChildAt(row).findViewById(R.id.rel_root).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void refuseUsageAccess() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void tappedAppsAreStoredForTheLock() throws Exception {
        ApplockActivity activity = start();
        assertEquals("[Bank, 2048, camera, Maps]", names(activity).toString());
        tapRow(activity, 4);
        assertEquals(";com.example.bank;com.example.maps;", PrefsHelper.getString2("SelectedToLocked", ""));
        assertEquals("selectAppForLock", shadowOf(app).getBroadcastIntents().get(0).getAction());
        tapRow(activity, 1);
        assertEquals(";com.example.maps;", PrefsHelper.getString2("SelectedToLocked", ""));
    }

    @Test
    public void searchKeepsMatchingNamesAndTheirTogglesAreSaved() throws Exception {
        ApplockActivity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        search.setQuery("MAP", false);
        shadowOf(getMainLooper()).idle();
        assertEquals("[Maps]", names(activity).toString());
        tapRow(activity, 1);
        assertEquals(";com.example.bank;com.example.maps;", PrefsHelper.getString2("SelectedToLocked", ""));
        search.setQuery("", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(4, names(activity).size());
    }

    @Test
    public void theHeaderSwitchesTheLockScreenPassword() throws Exception {
        ApplockActivity activity = start();
        View header = ((RecyclerView) activity.findViewById(R.id.lv_locked)).getChildAt(0);
        header.findViewById(R.id.rel_lock_screen).performClick();
        assertTrue(PrefsHelper.getBoolean2(AppKeys.screenLock, false));
        assertEquals(R.drawable.apps_locked,
                shadowOf(header.findViewById(R.id.img_appLock).getBackground()).getCreatedFromResId());
        header.findViewById(R.id.rel_lock_screen).performClick();
        assertFalse(PrefsHelper.getBoolean2(AppKeys.screenLock, true));
        assertEquals(R.drawable.apps_unlocked,
                shadowOf(header.findViewById(R.id.img_appLock).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutUsageAccessTheDialogLeadsToItsSettings() throws Exception {
        refuseUsageAccess();
        ApplockActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(activity.findViewById(R.id.button_ok));
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("openUsageAccess", tip.getStringExtra("operationType"));
    }

    @Test
    public void theUsageDialogBackKeyAndTheOneTimeTip() throws Exception {
        refuseUsageAccess();
        ApplockActivity refused = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(refused.isFinishing());

        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ApplockActivity granted = start();
        View ok = granted.findViewById(R.id.button_ok);
        assertTrue(ok.isShown());
        ok.performClick();
        assertFalse(PrefsHelper.getBoolean2("TipScreen", true));
        assertFalse(ok.isShown());
        assertNull(start().findViewById(R.id.button_ok));
    }
}
