/*
 * Counts how many times updateDailyCount runs on each calendar day and keeps the current day and
 * its count in preferences. When the formatted date differs from the stored one, it reports the
 * stored day and count through LockerEvents, then restarts the count at 1 for today. One instance
 * is created lazily and shared.
 */
package com.brinedor.locker.applock;

import com.brinedor.locker.LockerEvents;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayCounter {

    /**
     * Created on first use by getInstance; the double null check inside the lock stops two threads
     * from each creating one.
     */
    private static DayCounter instance = null;

    /**
     * Both fields are reloaded from preferences on every call, so the stored values, not these,
     * hold the state.
     */
    private String lastDate = "";
    private int dayCount = 0;

    public static DayCounter getInstance() {
        if (instance == null) {
            synchronized (DayCounter.class) {
                if (instance == null) {
                    instance = new DayCounter();
                }
            }
        }
        return instance;
    }

    /**
     * 统计当天打开次数，日期变化时上报前一天的次数
     */
    public void updateDailyCount() {
        try {
            lastDate = PrefsHelper.getString(AppKeys.recordDate, "");
            dayCount = PrefsHelper.getInt(AppKeys.dayOpenCount, 0);

            String today = formatToday();

            // On the first run the stored date defaults to empty, so it never equals today and
            // this branch runs.
            if (!today.equals(lastDate)) {
                // 统计上一天
                LockerEvents.logDayOpenCount(lastDate, dayCount);
                // 更新今天
                PrefsHelper.putString(AppKeys.recordDate, today);
                // Set to 1 because this call is the first open of the new day.
                PrefsHelper.putInt(AppKeys.dayOpenCount, 1);
            } else {
                // 在本日内
                ++dayCount;
                PrefsHelper.putInt(AppKeys.dayOpenCount, dayCount);
            }

        } catch (Exception e) {
        }
    }

    private String formatToday() {
        String strDate = "";
        try {

            // Zero-padded year-month-day, so two strings are equal exactly when the times fall on
            // the same day in the default time zone.
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat formatter = new SimpleDateFormat(pattern,
                    Locale.ENGLISH);

            long d = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(d);
            Date time = cal.getTime();
            strDate = formatter.format(time);

        } catch (Exception e) {
        }
        // Stays empty if formatting throws.
        return strDate;
    }
}
