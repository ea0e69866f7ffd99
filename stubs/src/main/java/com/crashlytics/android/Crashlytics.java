// Stand-in for the Crashlytics SDK (crash-reporting service, not rebuilt here): logs to logcat.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
        // Only writes to logcat, unlike the Crashlytics SDK, which records the throwable as a
        // non-fatal report and uploads it.
        Log.w("Crashlytics", "logException", throwable);
    }
}
