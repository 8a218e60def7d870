/*
 * Stand-in for the analytics services behind the app's event wrapper (event reporting and
 * online configuration). Events and session pauses/resumes are written to the log; there is no
 * online configuration service here, so every online value is absent (null).
 */
package com.analytics.module;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AnalyticWrapper {
    private static final String TAG = "AnalyticWrapper";

    public static void event(Context context, String eventId, HashMap<String, String> values) {
        Log.i(TAG, "event " + eventId + " " + values);
    }

    public static String getOnlineKeyValue(Context context, String key) {
        return null;
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
