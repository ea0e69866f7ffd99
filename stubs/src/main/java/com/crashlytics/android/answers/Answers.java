// Stand-in for the Crashlytics Answers SDK (analytics service, not rebuilt here): logs to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logEvent(String eventName) {
        Log.i("Answers", eventName);
    }

    public void logEvent(String eventName, EventAttributes eventAttributes) {
        Log.i("Answers", eventName + " " + eventAttributes.attributes);
    }
}
