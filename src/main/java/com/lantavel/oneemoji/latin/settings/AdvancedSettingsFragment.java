/*
 * Builds the advanced settings screen from its preference XML. It also wires one entry, found by
 * key, so that a click replaces the hosting SettingsActivity's fragment with the custom input
 * style screen.
 */
package com.lantavel.oneemoji.latin.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.lantavel.oneemoji.core.R;

/**
 * Advanced settings sub-screen; its custom input style entry opens that screen in
 * SettingsActivity, from which Back returns here.
 */
public final class AdvancedSettingsFragment extends PreferenceFragment {
    private static final String KEY_CUSTOM_INPUT_STYLES = "custom_input_styles";

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.prefs_screen_advanced);
        // findPreference returns null when the XML has no entry with this key, so the key must
        // match prefs_screen_advanced; the cast below requires the host to be a SettingsActivity.
        findPreference(KEY_CUSTOM_INPUT_STYLES).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        ((SettingsActivity) getActivity()).setFragmentToActivity(
                                new CustomInputStyleSettingsFragment());
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
    }
}
