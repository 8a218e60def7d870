package com.lantavel.oneemoji.latin.settings;

/**
 * Immutable class to hold current suggestion input parameters.
 */
public class SettingsValuesForSuggestion {

    /**
     * Set once in the constructor and final, so it never changes afterward.
     */
    public final boolean mBlockPotentiallyOffensive;

    public SettingsValuesForSuggestion(final boolean blockPotentiallyOffensive) {
        mBlockPotentiallyOffensive = blockPotentiallyOffensive;
    }
}
