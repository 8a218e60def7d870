package com.lantavel.oneemoji.latin.settings;

import android.content.SharedPreferences;

/**
 * The settings values the keyboard reads, fixed when loaded.
 */
public class SettingsValues {
    public final boolean mShowsVoiceInputKey;

    public SettingsValues(SharedPreferences prefs) {
        mShowsVoiceInputKey = prefs.getBoolean(Settings.PREF_VOICE_INPUT_KEY, true);
    }
}
