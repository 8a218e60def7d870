/*
 * Stand-in for the hit-tracking analytics service: one Tracker per process.
 */
package com.google.analytics.module;

import android.content.Context;

public class TrackerSingleInstance {
    private static Tracker sTracker;

    public static synchronized Tracker get(Context context) {
        if (sTracker == null) {
            sTracker = new Tracker();
        }
        return sTracker;
    }
}
