/*
 * Stand-in for the hit-tracking analytics service: a hit is a map of parameters. There is no
 * collection server here, so each hit is written to the log and kept in memory in the order
 * sent.
 */
package com.google.analytics.module;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private final List<Map<String, String>> mHits = new ArrayList<>();

    public synchronized void send(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit);
        mHits.add(hit);
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(mHits));
    }
}
