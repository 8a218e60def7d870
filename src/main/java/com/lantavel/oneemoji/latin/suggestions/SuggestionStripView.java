package com.lantavel.oneemoji.latin.suggestions;

/**
 * Holds the listener that the toolbar above the keyboard reports its keys to.
 */
public class SuggestionStripView {

    public interface Listener {
        void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);
    }
}
