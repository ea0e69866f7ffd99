/*
 * Plain holder filled by SelectAppActivity, which sets every field while loading and flips
 * selectState on each tap. indexChar is a public field holding "#", "?", one upper-case letter, or
 * a Chinese character that sorts before every pinyin boundary. After the selection state, it is
 * the first sort key.
 */
package com.brinedor.locker.notification.reminder;

import android.graphics.drawable.Drawable;

/**
 * One installed app in a list: its package, label, icon, whether it is selected, and the index
 * character the list is sorted by.
 */
public class AppInfo {

    public String indexChar;

    private String packageName;
    private String appName;
    private Drawable appIcon;
    private boolean selectState;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }
}
