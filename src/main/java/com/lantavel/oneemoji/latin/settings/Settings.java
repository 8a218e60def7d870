package com.lantavel.oneemoji.latin.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The keyboard's settings: the ad id given to the ads screen, and the values loaded from the
 * settings screens' preferences.
 */
public class Settings {
    public static final String PREF_VOICE_INPUT_KEY = "pref_voice_input_key";
    /** Replaced by AdsUtils.initAdsId with the manifest's ADS_ID. */
    public static String ADS_ID = "";

    private static final Settings sInstance = new Settings();
    private SettingsValues mSettingsValues;

    public static Settings getInstance() {
        return sInstance;
    }

    /** Reads the current preferences; the keyboard calls it when its input view starts. */
    public void loadSettings(Context context) {
        mSettingsValues = new SettingsValues(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public SettingsValues getCurrent() {
        return mSettingsValues;
    }
}
