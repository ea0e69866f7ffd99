/*
 * Static helpers that send fixed-name analytics events to FlurryAgent and, for most events, also
 * to EventLogger under the same key and attributes. Some events carry attributes read from
 * PrefsHelper at call time, such as the lock mode, the count of locked packages or how often the
 * main screen was opened. Apart from the service start and stop events, each method catches
 * exceptions raised while logging, so they are printed or dropped rather than reaching the caller.
 */
package com.brinedor.locker;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class LockerEvents {

    /**
     * Has no try, so an exception from FlurryAgent reaches the caller; the stop event below works
     * the same way.
     */
    public static void logAppLockServiceStart()
    {
        FlurryAgent.logEvent("startAppLockService_应用锁服务启动");
    }

    public static void logAppLockServiceStop()
    {
        FlurryAgent.logEvent("destoryAppLockService_应用锁服务结束");
    }

    /**
     * Sends two events: the theme choice with the current lock mode (0 if unset), then the number
     * of locked packages. If the first send throws, the second is skipped.
     */
    public static void logThemeUsage(int type, int wallpaperNo)
    {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("lockType",String.valueOf(PrefsHelper.getInt(AppKeys.appLockMode, 0)));
            params.put("themeType", String.valueOf(type));
            params.put("themeId", String.valueOf(wallpaperNo));

            FlurryAgent.logEvent("UsingTheme_使用模板_应用锁锁屏界面", params);

            // With no stored list, the default "" splits to a single empty string, which gives a
            // count of 0.
            String lockApps = PrefsHelper.getString("SelectedToLocked", "");

            // split keeps a leading empty string (";a;b;" gives "", "a", "b"), so only the
            // non-empty entries are counted.
            String[] appPackageNames = lockApps.split(";");
            int lockAppCount = 0;
            for (String packageName : appPackageNames) {
                if (!packageName.isEmpty()) lockAppCount++;
            }

            HashMap<String, String> paramsAppCount = new HashMap<>();

            paramsAppCount.put("lockAppCount", String.valueOf(lockAppCount));

            FlurryAgent.logEvent("UsingAppLock_AppCount_应用锁锁屏界面", paramsAppCount);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the package name under "value" to both sinks; a null name becomes a null map value,
     * which HashMap allows.
     */
    public static void logLockedPackage(String packName)
    {
        try {
            Map<String, String> paraKeyValues = new HashMap<String, String>();
            paraKeyValues.put("value", packName);

            String event_key = "LockAppPackName_锁的包名";
            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);
            EventLogger.logEventWithAttributes(event_key, paraKeyValues);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty date returns before anything is sent. The count is sent as its decimal
     * string, to Flurry only.
     */
    public static void logDayOpenCount(String date,int count)
    {
        if (TextUtils.isEmpty(date)){
            return;
        }

        try{
            Map<String, String> paraKeyValues = new HashMap<>();
            paraKeyValues.put("date", date);
            paraKeyValues.put("dayOpenCount", String.valueOf(count));
            String event_key = "dayOpenCount_每日应用锁锁屏页出现次数统计";

            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Flurry-only event; exceptions are dropped without printing, unlike the methods that print
     * stack traces.
     */
    public static void logNotifTipOk()
    {
        try {
            FlurryAgent.logEvent("lockViewForNotifTipClickOk_锁屏界面点击确认设置通知");
        }catch (Exception e)
        {

        }
    }

    /**
     * Same shape as logNotifTipOk under its own event key.
     */
    public static void logSysLockTipOk()
    {
        try {
            FlurryAgent.logEvent("lockViewForSysLockTipClickOk_锁屏界面点击确认关闭系统锁屏");
        }catch (Exception e)
        {

        }
    }

    /**
     * A null tag is replaced by a fixed placeholder text; otherwise its toString is sent. Any
     * Throwable, including one from toString, is dropped.
     */
    public static void logTipCancel(Object tag)
    {
        try {
            Map<String, String> paraKeyValues = new HashMap<>();
            if (tag == null) {
                paraKeyValues.put("CancelType","tag为null");
            } else {
                paraKeyValues.put("CancelType", tag.toString());
            }
            String event_key = "lockViewForTipClickCancel_锁屏界面点击取消设置";
            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);
            EventLogger.logEventWithAttributes(event_key, paraKeyValues);
        }catch (Throwable t)
        {

        }
    }

    /**
     * This and the next four click events share one shape: the stored main-screen open count (0 if
     * unset) is sent under OpenMainActivityNum to both sinks, and any Throwable is dropped.
     */
    public static void logThemeClick()
    {
        try {
            Map<String, String> paraKeyValues = new HashMap<>();
            paraKeyValues.put("OpenMainActivityNum",String.valueOf(PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0)));

            String event_key = "MainActivityForClickTheme_主界面点击Theme";

            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);

            EventLogger.logEventWithAttributes(event_key, paraKeyValues);

        }catch (Throwable t)
        {

        }
    }

    public static void logWallpaperClick()
    {
        try {
            Map<String, String> paraKeyValues = new HashMap<>();
            paraKeyValues.put("OpenMainActivityNum",String.valueOf(PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0)));

            String event_key = "MainActivityForClickWallpaper_主界面点击Wallpaper";

            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);

            EventLogger.logEventWithAttributes(event_key, paraKeyValues);

        }catch (Throwable t)
        {

        }
    }

    public static void logSettingClick()
    {
        try {
            Map<String, String> paraKeyValues = new HashMap<>();
            paraKeyValues.put("OpenMainActivityNum",String.valueOf(PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0)));

            String event_key = "MainActivityForClickSetting_主界面点击Setting";

            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);

            EventLogger.logEventWithAttributes(event_key, paraKeyValues);

        }catch (Throwable t)
        {

        }
    }

    public static void logNotificationClick()
    {
        try {
            Map<String, String> paraKeyValues = new HashMap<>();
            paraKeyValues.put("OpenMainActivityNum",String.valueOf(PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0)));

            String event_key = "MainActivityForClickNotification_主界面点击Notification";

            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);

            EventLogger.logEventWithAttributes(event_key, paraKeyValues);

        }catch (Throwable t)
        {

        }
    }

    /**
     * Last of the five click events; only the event key differs.
     */
    public static void logWeatherClick()
    {
        try {
            Map<String, String> paraKeyValues = new HashMap<>();
            paraKeyValues.put("OpenMainActivityNum",String.valueOf(PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0)));

            String event_key = "MainActivityForClickWeather_主界面点击Weather";

            com.flurry.android.FlurryAgent.logEvent(event_key, paraKeyValues);

            EventLogger.logEventWithAttributes(event_key, paraKeyValues);

        }catch (Throwable t)
        {

        }
    }

    /**
     * Sent with no attributes through logEvent.
     */
    public static void logDownloadImage()
    {
        // Flurry receives the key first, so a Throwable there skips the EventLogger call.
        try
        {
            String event_key = "downloadImage";
            com.flurry.android.FlurryAgent.logEvent(event_key);
            EventLogger.logEvent(event_key);
        }catch (Throwable t)
        {

        }
    }

    /**
     * The three update-dialog events send only their key to both sinks, in the same order as
     * logDownloadImage.
     */
    public static void logUpdateClick()
    {
        try
        {
            String event_key = "CLickUpdateVersion";
            com.flurry.android.FlurryAgent.logEvent(event_key);
            EventLogger.logEvent(event_key);
        }catch (Throwable t)
        {

        }
    }

    public static void logUpdateCancel()
    {
        try
        {
            String event_key = "CancelUpdateVersion";
            com.flurry.android.FlurryAgent.logEvent(event_key);
            EventLogger.logEvent(event_key);
        }catch (Throwable t)
        {

        }
    }

    /**
     * Same two-sink pattern, sent when the update view is shown.
     */
    public static void logUpdateView()
    {
        try
        {
            String event_key = "ShowUpdateVersionView";
            com.flurry.android.FlurryAgent.logEvent(event_key);
            EventLogger.logEvent(event_key);
        }catch (Throwable t)
        {

        }
    }

}
