package com.lantavel.oneemoji.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantavel.barley.common.ThemeManager;
import com.lantavel.oneemoji.core.R;

/**
 * The built-in keyboard theme chosen on the theme grid or the store's local tab. The ids are those
 * of the keyboard_theme_ids array; the choice is ThemeManager's theme value (the id as text), so a
 * third-party theme chosen later replaces it.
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
        String savedId = ThemeManager.getThemePkg(context);
        int[] themeIds = context.getResources().getIntArray(R.array.keyboard_theme_ids);
        for (int themeId : themeIds) {
            if (String.valueOf(themeId).equals(savedId)) {
                return new KeyboardTheme(themeId);
            }
        }
        return new KeyboardTheme(DEFAULT_THEME_ID);
    }

    public static void saveKeyboardThemeId(int themeId, SharedPreferences prefs) {
        // choosing a theme resets the font, as the store does
        prefs.edit().putString(KEYBOARD_THEME_KEY, String.valueOf(themeId))
                .remove(ThemeManager.KEY_CURRENT_FONT).commit();
    }
}
