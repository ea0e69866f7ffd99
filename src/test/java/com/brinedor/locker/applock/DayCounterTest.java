/*
 * Tests that the daily lock counter keeps today's date and counts each call. It starts again at
 * one when the stored date is an earlier day. Date and count live in prefs, so the test sets and
 * reads them there.
 */
package com.brinedor.locker.applock;

import static org.junit.Assert.assertEquals;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DayCounterTest extends RobolectricHost {

    @Test
    public void countsTodaysLocksAndStartsAgainOnANewDay() {
        // The same yyyy-MM-dd pattern as the stored date, so the strings can be compared directly.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        DayCounter.getInstance().updateDailyCount();
        DayCounter.getInstance().updateDailyCount();
        assertEquals(today, PrefsHelper.getString(AppKeys.recordDate, ""));
        assertEquals(2, PrefsHelper.getInt(AppKeys.dayOpenCount, 0));

        // An earlier stored date makes the next call reset the date to today and the count to 1.
        PrefsHelper.putString(AppKeys.recordDate, "2020-02-29");
        DayCounter.getInstance().updateDailyCount();
        assertEquals(today, PrefsHelper.getString(AppKeys.recordDate, ""));
        assertEquals(1, PrefsHelper.getInt(AppKeys.dayOpenCount, 0));
    }
}
