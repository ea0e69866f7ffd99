/*
 * Sends events to Crashlytics Answers and swallows every Throwable, so a logging call never throws
 * into the ad code that calls it.
 */
package com.brinedor.locker.ad;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.EventAttributes;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    public static void logEvent(String eventName){
        try {
            Answers.getInstance().logEvent(eventName);
        }catch (Throwable t){}
    }
    public static void logEventWithAttributes(String eventName,Map<String, String> attributes){
        try {
            // A null or empty map logs nothing at all, not even the bare event name.
            if (attributes != null && attributes.size() != 0) {
                EventAttributes eventAttributes = new EventAttributes();
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    // A null value makes toString throw; the catch swallows it and the whole event
                    // is dropped.
                    eventAttributes.put(entry.getKey(), entry.getValue().toString());
                }
                Answers.getInstance().logEvent(eventName, eventAttributes);
            }
        }
        catch (Throwable t){}
    }
}
