package com.lantavel.oneemoji.latin.utils;

import android.util.Log;

/**
 * Usage statistics of the keyboard's screens, written to the log.
 */
public final class StatsUtils {
    private static final String TAG = "StatsUtils";

    private StatsUtils() {
    }

    /** Records from where the settings screen was opened. */
    public static void onSettingsActivity(final String entryPoint) {
        Log.i(TAG, "settings opened from: " + entryPoint);
    }
}
