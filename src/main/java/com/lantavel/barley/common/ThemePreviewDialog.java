/*
 * Adds to the inherited preview dialog one static helper that logs a theme preview: the caller's
 * type and package go into a map, the common stats fields are added to it, and the map is sent
 * under the "theme_preview" event name.
 */
package com.lantavel.barley.common;

import android.content.Context;

import com.analytics.module.AnalyticWrapper;
import com.lantavel.oneemoji.latin.theme.UmengUtils;
import com.lantavel.oneemoji.latin.theme.themecontainer.ThemeManagerPreviewDialogNouse;

import java.util.HashMap;

/**
 * The theme preview dialog, plus the analytics event sent when a theme is previewed.
 */
public class ThemePreviewDialog extends ThemeManagerPreviewDialogNouse {
    private static final String EVENT_THEME_PREVIEW = "theme_preview";

    public ThemePreviewDialog(Context context, boolean releaseVersion) {
        // Both arguments go unchanged to the parent dialog; this class keeps no state of its own.
        super(context, releaseVersion);
    }

    public static void postThemePreviewEvent(Context context, String type, String pkg) {
        HashMap<String, String> statsInfo = new HashMap<String, String>();
        statsInfo.put("type", type);
        statsInfo.put("pkg", pkg);
        UmengUtils.addCommonStatsInfo(context, statsInfo);
        AnalyticWrapper.event(context, EVENT_THEME_PREVIEW, statsInfo);
    }
}
