/*
 * Launching SplashActivity requests the interstitial only after network() is given a connection
 * type. After network(-1), LockerApplication.ready stays false and no request line is logged;
 * after TYPE_MOBILE, both change. A request is detected by scanning the Answers log lines for the
 * exact request message.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.SplashActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest extends AdTestSupport {

    /**
     * The match is on the whole message, so any change to the event name or attribute format makes
     * this return false.
     */
    private boolean requested() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            if (item.msg.equals("ThemebackAd_FB {value=Request}")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSplashRequestsTheInterstitialOnlyOnline() {
        // This is set and ready is cleared before any launch, so the ready assertions see only
        // what these two launches set.
        PrefsHelper.putBoolean(AppKeys.guidePage, true);
        LockerApplication.ready = false;
        network(-1);
        // The log is cleared once, before the first launch, so any request line below can only
        // come from one of the two launches.
        ShadowLog.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(LockerApplication.ready);
        assertFalse(requested());

        // No clear precedes the second launch, so the final requested() could match a line from
        // the first launch; the earlier assertFalse rules that out.
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(LockerApplication.ready);
        assertTrue(requested());
    }
}
