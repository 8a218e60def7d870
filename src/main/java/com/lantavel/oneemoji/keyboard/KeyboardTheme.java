package com.lantavel.oneemoji.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lantavel.oneemoji.core.R;

/**
 * The built-in keyboard theme chosen on the theme grid. The ids are those of the
 * keyboard_theme_ids array; the choice is kept in the default shared preferences.
 */
public class KeyboardTheme {
    public static final String KEYBOARD_THEME_KEY = "pref_keyboard_theme_id";

    /** Used when nothing is saved or the saved id is not one of keyboard_theme_ids. */
    public static final int DEFAULT_THEME_ID = 3;

    public final int mThemeId;

    private KeyboardTheme(int themeId) {
        mThemeId = themeId;
    }

    public static KeyboardTheme getKeyboardTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int savedId = prefs.getInt(KEYBOARD_THEME_KEY, DEFAULT_THEME_ID);
        int[] themeIds = context.getResources().getIntArray(R.array.keyboard_theme_ids);
        for (int themeId : themeIds) {
            if (themeId == savedId) {
                return new KeyboardTheme(savedId);
            }
        }
        return new KeyboardTheme(DEFAULT_THEME_ID);
    }

    public static void saveKeyboardThemeId(int themeId, SharedPreferences prefs) {
        prefs.edit().putInt(KEYBOARD_THEME_KEY, themeId).commit();
    }
}
