/*
 * Lets the user pick which launchable apps get locked, saving the picks to preferences and
 * broadcasting each change. onCreate reads the saved selection and starts LoadAppsTask, which
 * fills installedApps on a worker thread, sorted with selected apps first and then by index
 * letter. On the main thread, setupAppList builds the adapter with a header that flips the
 * screen-lock flag, and every toggle in the list rewrites the stored selection. The search box
 * filters installedApps into filteredApps, but only once the adapter exists. onResume either asks
 * for usage access or shows a tip overlay.
 */
package com.brinedor.locker.applock;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.PermissionUtils;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.CommAppCompatLockActivity;
import com.brinedor.locker.applock.view.UsageStatsDialog;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.locker.notification.reminder.PinyinUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.views.CircleProgressBar;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ApplockActivity extends CommAppCompatLockActivity {
    private RecyclerView lockedAppList;
    /**
     * Holds every app found by loadInstalledApps. The adapter is built on this list and
     * saveSelectedApps reads selection states from it, so a search never removes entries here.
     */
    private ArrayList<AppInfo> installedApps;
    /**
     * Package names joined by semicolons, for example ";a.b;c.d;". Each lookup wraps the name in
     * semicolons, so "a.b" cannot match inside "xa.b".
     */
    private String selectedPackages;
    private AppLockAdapter appListAdapter;
    private View tipView;
    /**
     * Reused buffer for search hits. It holds the same AppInfo objects as installedApps, not
     * copies.
     */
    private ArrayList<AppInfo> filteredApps;
    private CircleProgressBar loadingProgress;
    private UsageStatsDialog usageDialog;
    private ImageView lockIconView;

    /**
     * Both lists are created here so the loader and the search callback never see null.
     */
    public ApplockActivity() {
        installedApps = new ArrayList<>();
        filteredApps = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocker);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.lock);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before the loader starts, because loadInstalledApps uses it to preselect entries.
        selectedPackages = PrefsHelper.getString("SelectedToLocked", "");
        lockedAppList = (RecyclerView) findViewById(R.id.lv_locked);
        loadingProgress = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
        loadingProgress.setColorSchemeResources(android.R.color.holo_red_light);
        // Running on THREAD_POOL_EXECUTOR keeps this load from waiting behind other AsyncTasks on
        // the default serial executor.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The first call creates the adapter over installedApps and adds the listener and header.
     * Later calls, such as clearing the search, hand installedApps back to the adapter to restore
     * the full list.
     */
    private void setupAppList() {
        if (appListAdapter == null) {
            appListAdapter = new AppLockAdapter(installedApps);
            lockedAppList.setLayoutManager(new LinearLayoutManager(this));
            lockedAppList.setAdapter(appListAdapter);
            appListAdapter.setOnItemClickListener(new AppLockAdapter.OnAppClickListener() {
                @Override
                public void onAppToggled(int appIndex, AppInfo app) {
                    // Any single toggle rewrites the whole selection from installedApps.
                    saveSelectedApps();
                }
            });
            View headView = LayoutInflater.from(this).inflate(R.layout.appslocked_item_head, lockedAppList, false);
            RelativeLayout lockPanel = (RelativeLayout) headView.findViewById(R.id.rel_lock_screen);
            lockIconView = (ImageView) headView.findViewById(R.id.img_appLock);

            boolean isScreenLocked = PrefsHelper.getBoolean(AppKeys.screenLock, false);
            if (isScreenLocked) {
                lockIconView.setBackgroundResource(R.drawable.apps_locked);
            } else {
                lockIconView.setBackgroundResource(R.drawable.apps_unlocked);
            }
            lockPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read again on each click rather than cached, so a value written
                    // elsewhere, such as by launchApplockIfNeeded, is respected.
                    boolean _isScreenLocked = PrefsHelper.getBoolean(AppKeys.screenLock, false);
                    PrefsHelper.putBoolean(AppKeys.screenLock, !_isScreenLocked);
                    if (PrefsHelper.getBoolean(AppKeys.screenLock, false)) {
                        lockIconView.setBackgroundResource(R.drawable.apps_locked);
                    } else {
                        lockIconView.setBackgroundResource(R.drawable.apps_unlocked);
                    }
                }
            });
            // The header is added only in the first branch, so repeated setup never duplicates it.
            appListAdapter.addHeaderView(headView);
        } else {
            appListAdapter.setAppInfos(installedApps);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Collects every selected package as ";pkg;": two picks a.b and c.d give ";a.b;c.d;", and none
     * gives ";". The leading semicolon lets the ";"+name+";" lookup match the first name too.
     * Listeners then get a "selectAppForLock" broadcast.
     */
    private void saveSelectedApps() {
        String str = ";";
        for (int i = 0; i < installedApps.size(); i++) {
            if (installedApps.get(i).isSelectState()) {
                str = str + installedApps.get(i).getPackageName() + ";";
            }
        }
        PrefsHelper.putString("SelectedToLocked", str);
        Intent intent = new Intent();
        intent.setAction("selectAppForLock");
        sendBroadcast(intent);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        // Home and settings return true as handled. Every other id falls through to super.
        if (i == android.R.id.home) {
            onBackPressed();
        } else if (i == R.id.setting) {
            startActivity(new Intent(this, AppLockSettingActivity.class));
        } else {
            return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.applock_search, menu);
        SearchManager sm = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(sm.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // installedApps is still being filled on the worker thread until the adapter
                // exists, so a query typed before then is not applied.
                if (appListAdapter == null) {
                    return false;
                }
                // An empty query restores the full list through setupAppList.
                if (newText.length() == 0) {
                    filteredApps.clear();
                    setupAppList();
                } else {
                    filteredApps.clear();
                    for (int i = 0; i < installedApps.size(); i++) {
                        // A case-insensitive substring match, so "map" matches "Maps".
                        // Locale.ENGLISH keeps the lowercasing the same whatever the device
                        // locale.
                        if (installedApps.get(i).getAppName().toLowerCase(Locale.ENGLISH).contains(newText.toString().toLowerCase(Locale.ENGLISH))) {
                            filteredApps.add(installedApps.get(i));
                        }
                    }
                    if (appListAdapter != null) {
                        appListAdapter.setAppInfos(filteredApps);
                    }
                }
                return false;
            }
        });
        return true;
    }


    /**
     * Runs on the worker thread. It lists every activity that answers MAIN/LAUNCHER, so a package
     * with two launcher activities gives two entries. Entries with an empty package or label are
     * skipped, and so is the package TCommUtil.getAppPackageNames reports.
     */
    public void loadInstalledApps() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : activities) {
            String packageName = resolveInfo.activityInfo.packageName;
            String appName = (String) resolveInfo.loadLabel(packageManager);
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(packageName);
                appInfo.setAppName(appName);
                if (selectedPackages.contains(";" + packageName + ";")) {
                    appInfo.setSelectState(true);
                }
                // Uses the first non-blank character of the label, or a space if the label is all
                // whitespace.
                char c = appName.toString().trim().length() > 0 ? appName.toString().trim().charAt(0) : ' ';
                // Index letter: a digit becomes '#', a Chinese character becomes its pinyin
                // initial, other characters become '?', and letters are uppercased. For example
                // "7-Zip" gives "#" and "maps" gives "M".
                PinyinUtils.CharType charType = PinyinUtils.getCharType(c);
                if (PinyinUtils.CharType.NUM == charType) {
                    c = '#';
                } else if (PinyinUtils.CharType.CHINESE == charType) {
                    c = PinyinUtils.getPinyinInitial(c);
                } else if (PinyinUtils.CharType.ELSE == charType) {
                    c = '?';
                } else if (PinyinUtils.CharType.ALPHABET == charType) {
                    c = Character.toUpperCase(c);
                }
                appInfo.indexChar = String.valueOf(c);
                if (!packageName.equalsIgnoreCase(
                        TCommUtil.getAppPackageNames(getApplicationContext()))) {
                    installedApps.add(appInfo);
                }
            }
        }
        // Orders by index letter as a string. '#' sorts before '?', which sorts before 'A'.
        Collections.sort(installedApps, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if ((lhs instanceof AppInfo)
                        && (rhs instanceof AppInfo)) {
                    AppInfo left = (AppInfo) lhs;
                    AppInfo right = (AppInfo) rhs;
                    result = left.indexChar.compareTo(
                            right.indexChar);
                }
                return result;
            }
        });

        // Moves selected apps to the front. Collections.sort is stable, so each group keeps the
        // letter order from the first sort.
        Collections.sort(installedApps, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if ((lhs instanceof AppInfo)
                        && (rhs instanceof AppInfo)) {
                    AppInfo left = (AppInfo) lhs;
                    AppInfo right = (AppInfo) rhs;
                    if (left.isSelectState()
                            && !right.isSelectState()) {
                        result = -1;
                    } else if (!left.isSelectState()
                            && right.isSelectState()) {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // The usage-access prompt takes priority. The tip overlay is only considered when access
        // is not needed or is already granted.
        boolean shouldAskUsageAccess = PermissionUtils.isUsageAccessRequired(this) && !PermissionUtils.isUsageAccessGranted(this);
        if (shouldAskUsageAccess) {
            // Defaults to true. It is set false when opening the usage-access settings throws, so
            // the prompt stops reappearing on that device.
            boolean crash = PrefsHelper.getBoolean(AppKeys.usageAccessCrash, true);
            if (crash) {
                showUsageAccessDialog();
            }
        } else {
            boolean tips = PrefsHelper.getBoolean("TipScreen", true);
            // the tip overlay is added only once per activity instance
            if (tips && tipView == null) {
                // Both the text and the OK button hide the overlay and persist TipScreen as false,
                // so it does not return on later visits.
                tipView = LayoutInflater.from(this).inflate(R.layout.applockerrl_reminder, null);
                Button btn_ok = (Button) tipView.findViewById(R.id.button_ok);
                ((TextView) tipView.findViewById(R.id.tvone)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsHelper.putBoolean("TipScreen", false);
                        tipView.setVisibility(View.GONE);
                    }
                });
                addContentView(tipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsHelper.putBoolean("TipScreen", false);
                        tipView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Dismisses any earlier dialog first, so repeated onResume calls never stack dialogs.
     */
    private void showUsageAccessDialog() {
        if (usageDialog != null) {
            usageDialog.dismiss();
            usageDialog = null;
        }
        UsageStatsDialog.Builder builder = new UsageStatsDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.set_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                    // After 500 ms, AccessTipActivity is opened with "openUsageAccess", on top of
                    // the settings screen that was just started.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //提示点击打开设置里面对应的app
                            AccessTipActivity.start(ApplockActivity.this, "openUsageAccess");
                        }
                    }, 500);
                    dialog.dismiss();
                } catch (Throwable t) {
                    PrefsHelper.putBoolean(AppKeys.usageAccessCrash, false);
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button", "" + Build.MODEL);
                        EventLogger.logEventWithAttributes("OpenUsageFail", params);
                    } catch (Throwable e) {
                    }
                    t.printStackTrace();
                }

            }
        });
        usageDialog = builder.create();

        usageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The dialog cannot be cancelled, so Back closes the whole activity. Returning
                // false leaves the key unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ApplockActivity.this.finish();
                }
                return false;
            }
        });
        usageDialog.setCancelable(false);

        Window window = usageDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Sets the width to 85% of the screen, for example 918 px on a 1080 px screen.
        layoutParams.width = (int) (AppUtils.getScreenWidth(this) * 0.85);
        window.setAttributes(layoutParams);
        usageDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog window from outliving the activity.
        if (usageDialog != null) {
            usageDialog.dismiss();
            usageDialog = null;
        }
    }

    /**
     * doInBackground fills installedApps off the main thread. onPostExecute, on the main thread,
     * hides the spinner and builds the list; the adapter stays null until then.
     */
    class LoadAppsTask extends AsyncTask<Void, Object, Void> {
        LoadAppsTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgress.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... voids) {
            loadInstalledApps();
            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            loadingProgress.setVisibility(View.GONE);
            setupAppList();
        }
    }
}
