/*
 * Keeps one process-wide counter that callers raise and lower as activities start and stop.
 */
package com.brinedor.locker.instamag;

/**
 * Counts the activities that have been started and not yet stopped.
 */
public class ActivityLifecycleTracker {

    private static int startedCount = 0;

    public static synchronized void onActivityStarted() {
        startedCount++;
    }

    public static synchronized void onActivityStopped() {
        // An unmatched stop never takes the count below zero.
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
