package com.lantavel.oneemoji.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lantavel.oneemoji.core.R;

/**
 * A settings sub-screen, shown in SettingsActivity; Back returns to its parent screen.
 */
public final class GestureSettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.prefs_screen_gesture);
    }
}
