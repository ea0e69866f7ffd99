/*
 * Loads the launcher apps on a background thread, marks those named in the preference under
 * getSelectKey, sorts them and shows them once loaded. Each tap flips one app, rewrites the whole
 * preference from the list and redraws the rows. Subclasses change only the preference key and the
 * title, so they share the loading, sorting and saving.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.CommAppCompatActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Lists the launcher apps with a check mark each. The checked apps are those whose notifications
 * show on the lock screen, stored under AppHasSelect as "a;b;" on every change. The callers' progress
 * dialog waits for the LoadAppPackageComplete broadcast, sent once the list has loaded.
 */
public class SelectAppActivity extends CommAppCompatActivity {

    /**
     * Filled once on the UI thread after loading; the adapter and the click handler read it by
     * position.
     */
    private final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    private AppListAdapter adapter;

    /** Preference holding the checked packages. */
    protected String getSelectKey() {
        return AppKeys.appHasSelect;
    }

    protected int getTitleId() {
        return R.string.select_apps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleId());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView listView = (ListView) findViewById(R.id.list_apps);
        adapter = new AppListAdapter();
        // Clicks can only reach rows after the adapter is set, which happens after apps is filled,
        // so position always indexes a loaded entry.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo app = apps.get(position);
                app.setSelectState(!app.isSelectState());
                saveSelection();
                adapter.notifyDataSetChanged();
            }
        });

        // The leading ';' lets every stored entry be matched as ";name;". Stored "a.b;c.d;"
        // becomes ";a.b;c.d;", so "c.d" matches but "d" does not, and an empty preference gives
        // ";", which checks nothing.
        final String selected = ";" + PrefsHelper.getString(getSelectKey(), "");
        // Querying the package manager and loading labels and icons are slow, so they run on the
        // executor and only the finished list returns to the UI thread.
        LockerApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> loaded = loadApps(selected);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apps.addAll(loaded);
                        listView.setAdapter(adapter);
                        // Sent only after the adapter is set, so whoever waits on it finds a
                        // filled list.
                        sendBroadcast(new Intent(AppKeys.loadAppPackageComplete));
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One entry per launcher package, this app left out; checked apps first, then by index
     * character (pinyin initial for a Chinese name) and name. selected is ";a;b;".
     */
    private ArrayList<AppInfo> loadApps(String selected) {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with several launcher activities appears several times here; the seen set
        // keeps only its first usable entry.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        HashSet<String> seen = new HashSet<String>();
        ArrayList<AppInfo> result = new ArrayList<AppInfo>();
        for (ResolveInfo info : activities) {
            String packageName = info.activityInfo.packageName;
            CharSequence label = info.loadLabel(pm);
            // seen.add is last in the condition, so a package skipped for an empty label or for
            // being this app is not recorded as seen.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(label)
                    || packageName.equals(getPackageName()) || !seen.add(packageName)) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setPackageName(packageName);
            app.setAppName(label.toString());
            app.setAppIcon(info.loadIcon(pm));
            app.setSelectState(selected.contains(";" + packageName + ";"));
            app.indexChar = indexChar(app.getAppName());
            result.add(app);
        }
        // Sorted once at load; checking an app later does not move its row.
        Collections.sort(result, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                if (a.isSelectState() != b.isSelectState()) {
                    return a.isSelectState() ? -1 : 1;
                }
                // Index strings compare by character code: "#" for digits sorts before "?" for
                // others, and both sort before letters. A Chinese name with initial B sits among
                // the Latin B names, and ties are ordered by name ignoring case.
                int byIndex = a.indexChar.compareTo(b.indexChar);
                return byIndex != 0 ? byIndex : a.getAppName().compareToIgnoreCase(b.getAppName());
            }
        });
        return result;
    }

    /** '#' for a digit, the pinyin initial for a Chinese character, the upper-cased letter, or '?'. */
    private static String indexChar(String name) {
        // Leading spaces are skipped; an empty or blank name falls back to a space, which
        // classifies as ELSE and gives "?".
        String trimmed = name.trim();
        char c = trimmed.length() > 0 ? trimmed.charAt(0) : ' ';
        switch (PinyinUtils.getCharType(c)) {
            case NUM:
                return "#";
            case CHINESE:
                return String.valueOf(PinyinUtils.getPinyinInitial(c));
            case ALPHABET:
                return String.valueOf(Character.toUpperCase(c));
            default:
                return "?";
        }
    }

    /**
     * Writes the checked packages in current list order, each followed by ';'; with nothing
     * checked the stored value is the empty string.
     */
    private void saveSelection() {
        StringBuilder packages = new StringBuilder();
        for (AppInfo app : apps) {
            if (app.isSelectState()) {
                packages.append(app.getPackageName()).append(';');
            }
        }
        PrefsHelper.putString(getSelectKey(), packages.toString());
    }

    private class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given and sets every view, so nothing from the row's
            // previous app remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.appslocked_item, parent, false);
            AppInfo app = apps.get(position);
            ((ImageView) row.findViewById(R.id.img_appsIcon)).setImageDrawable(app.getAppIcon());
            ((TextView) row.findViewById(R.id.tv_appName)).setText(app.getAppName());
            ((ImageView) row.findViewById(R.id.img_appLock)).setImageResource(app.isSelectState()
                    ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            return row;
        }
    }
}
