/*
 * Turns screen views and events into flat key/value hit maps, using short parameter keys for hit
 * type, screen name, category, action and label, and hands each map to the given tracker. The
 * launch and toolbar methods fix the category and action and all funnel into one private event
 * builder, so every event hit carries a type, a category and an action.
 */
package com.lantavel.barley.common.ga;

import com.google.analytics.module.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the app's tracking hits (screen views and events) and sends them through the tracker.
 */
public class TrackerHelper {
    public static final String KEY_HIT_TYPE = "t";
    public static final String KEY_SCREEN_NAME = "cd";
    public static final String KEY_CATEGORY = "ec";
    public static final String KEY_ACTION = "ea";
    public static final String KEY_LABEL = "el";
    public static final String HIT_SCREEN_VIEW = "screenview";
    public static final String HIT_EVENT = "event";
    public static final String CATEGORY_LAUNCH = "launch";
    public static final String CATEGORY_TOOLBAR = "toolbar";

    /**
     * Screen views carry only the hit type and the screen name, with no category or action.
     */
    public static void sendScreenView(Tracker tracker, String screenName) {
        Map<String, String> hit = new HashMap<>();
        hit.put(KEY_HIT_TYPE, HIT_SCREEN_VIEW);
        hit.put(KEY_SCREEN_NAME, screenName);
        tracker.send(hit);
    }

    /** The launch event: the first screen created in this process, with the user's days. */
    public static void sendLaunch(Tracker tracker, String screenName, String userDays) {
        sendEvent(tracker, CATEGORY_LAUNCH, screenName, userDays);
    }

    public static void sendToolbarSetting(Tracker tracker) {
        sendEvent(tracker, CATEGORY_TOOLBAR, "setting", null);
    }

    public static void sendToolbarGif(Tracker tracker) {
        sendEvent(tracker, CATEGORY_TOOLBAR, "gif", null);
    }

    public static void sendToolbarVoice(Tracker tracker) {
        sendEvent(tracker, CATEGORY_TOOLBAR, "voice", null);
    }

    /**
     * A fresh map is built for each hit, and a null label leaves the label key out of the map
     * instead of storing null, as the three toolbar events do.
     */
    private static void sendEvent(Tracker tracker, String category, String action, String label) {
        Map<String, String> hit = new HashMap<>();
        hit.put(KEY_HIT_TYPE, HIT_EVENT);
        hit.put(KEY_CATEGORY, category);
        hit.put(KEY_ACTION, action);
        if (label != null) {
            hit.put(KEY_LABEL, label);
        }
        tracker.send(hit);
    }
}
