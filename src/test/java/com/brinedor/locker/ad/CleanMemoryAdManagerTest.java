/*
 * Taps the last tool of the lock screen's bottom bar to run a memory clean, then waits for its
 * background query to report. It checks that the clean-result view added to TLockerView shows the
 * native ad card, and that a click on the card sends the lock screen to its unlock page. Offline,
 * init requests nothing.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.views.CleanMemoryTipViewForBottom;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanMemoryAdManagerTest extends AdTestSupport {

    @Test
    public void theCleanResultShowsTheAdAndAClickTakesTheLockScreenToItsUnlockPage() throws Exception {
        TLockerView locker = new TLockerView(app);
        ViewGroup tools = (ViewGroup) locker.findViewById(R.id.bottomToolView);
        // The last child of bottomToolView is the clean tool.
        tools.getChildAt(tools.getChildCount() - 1).performClick();
        View card = null;
        // Polls up to 200 times, 20 ms apart (about 4 s), because the query runs off the main
        // thread; idle() in each round delivers what it posted.
        for (int i = 0; i < 200 && !events.contains("QueryOverBGAppForTBottomToolView/0"); i++) {
            idle();
            Thread.sleep(20);
        }
        // Scans the locker's direct children for the result view; if there are several, the last
        // one wins.
        for (int i = 0; i < locker.getChildCount(); i++) {
            if (locker.getChildAt(i) instanceof CleanMemoryTipViewForBottom) {
                card = locker.getChildAt(i).findViewById(R.id.ad_clean_memory);
            }
        }
        assertTrue(events.contains("CleanMemory_FB/0"));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertCard(card);

        card.performClick();
        assertTrue(events.contains("unLockViewForCleanMemory/0"));
        assertEquals(0, page(locker));
    }

    @Test
    public void offlineNothingIsRequested() {
        network(-1);
        CleanMemoryAdManager.getInstance().init(app);
        assertNull(CleanMemoryAdManager.getInstance().getNativeAd());
    }
}
