// Stand-in for the Crashlytics Answers SDK (analytics service, not rebuilt here): an event's attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventAttributes {
    final Map<String, String> attributes = new LinkedHashMap<>();

    public void put(String key, String value) {
        attributes.put(key, value);
    }
}
