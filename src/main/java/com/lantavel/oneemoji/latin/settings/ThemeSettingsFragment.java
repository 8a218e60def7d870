/*
 * Sets a preference's summary to the display name of the current keyboard theme, pairing two
 * parallel resource arrays by index.
 */
package com.lantavel.oneemoji.latin.settings;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;

import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.KeyboardTheme;

/**
 * The keyboard theme entry of the settings: its summary names the theme chosen on the theme grid.
 */
public class ThemeSettingsFragment {

    public static void updateKeyboardThemeSummary(Preference pref) {
        Context context = pref.getContext();
        Resources res = context.getResources();
        String[] themeNames = res.getStringArray(R.array.keyboard_theme_names);
        int[] themeIds = res.getIntArray(R.array.keyboard_theme_ids);
        int themeId = KeyboardTheme.getKeyboardTheme(context).mThemeId;
        // Bounding by both lengths keeps a shorter names array from being overrun; when no id
        // matches, the summary is left as it was.
        for (int i = 0; i < themeIds.length && i < themeNames.length; i++) {
            if (themeIds[i] == themeId) {
                pref.setSummary(themeNames[i]);
                return;
            }
        }
    }
}
