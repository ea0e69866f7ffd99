/*
 * Passes the tag and message straight to Log.d.
 */
package com.brinedor.locker.Utils;

import android.util.Log;

/**
 * Debug logging to logcat.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
