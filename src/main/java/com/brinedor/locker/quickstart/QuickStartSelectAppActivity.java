/*
 * Reuses the whole app picker and changes only the preference it reads and writes and the toolbar
 * title; loading, sorting and saving work as in the parent.
 */
package com.brinedor.locker.quickstart;

import com.brinedor.locker.notification.reminder.SelectAppActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.lockscreen.R;

/**
 * Picks the apps the lock screen offers for quick start, stored under QuickStartApps as "a;b;".
 * Like the notification app picker, it broadcasts LoadAppPackageComplete once its list has loaded.
 */
public class QuickStartSelectAppActivity extends SelectAppActivity {

    @Override
    protected String getSelectKey() {
        return AppKeys.quickStartApps;
    }

    @Override
    protected int getTitleId() {
        return R.string.quick_start_apps;
    }
}
