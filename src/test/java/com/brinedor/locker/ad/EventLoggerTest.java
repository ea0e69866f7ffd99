/*
 * EventLogger writes each event to the log under the Answers tag, either as the bare name or as
 * the name followed by the attribute map. It writes nothing at all for an empty, null or
 * null-valued attribute map, and none of those calls throw.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;

import com.brinedor.locker.RobolectricHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest extends RobolectricHost {

    @Test
    public void logsEventsWithTheirAttributesAndDropsEmptyOrBrokenOnesSilently() {
        // Clearing first keeps lines from earlier work out of the list compared at the end.
        ShadowLog.clear();
        EventLogger.logEvent("Open");
        HashMap<String, String> pick = new HashMap<>();
        pick.put("value", "A");
        EventLogger.logEventWithAttributes("Pick", pick);
        EventLogger.logEventWithAttributes("Empty", new HashMap<String, String>());
        EventLogger.logEventWithAttributes("Null", null);
        HashMap<String, String> broken = new HashMap<>();
        broken.put("value", null);
        EventLogger.logEventWithAttributes("Broken", broken);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            logged.add(item.msg);
        }
        // The list must equal exactly these two messages in this order, so a line from the empty,
        // null or broken call fails the check.
        assertEquals(Arrays.asList("Open", "Pick {value=A}"), logged);
    }
}
