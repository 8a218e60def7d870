package com.lantavel.common.hev.data;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * The current emoji theme: the package whose emoji pictures are shown. The app's own package
 * (emoji as text) unless an emoji plugin was chosen.
 */
public final class EmojiThemeManager {
    private static final String PREF_CURRENT_EMOJI_THEME = "current_emoji_theme";

    private EmojiThemeManager() {
    }

    public static String getCurrentTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_CURRENT_EMOJI_THEME, context.getPackageName());
    }

    public static void saveCurrentTheme(Context context, String pkgName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_CURRENT_EMOJI_THEME, pkgName).apply();
    }

    public static ArrayList<EmojiPagerData> loadCurrentEmojiData(Context context) {
        return EmojiDataFactory.createEmojiPagerData(context);
    }
}
