package com.lantavel.oneemoji.keyboard;

/**
 * Receives what the keyboard views (main keyboard, emoji panel) type.
 */
public interface KeyboardActionListener {

    /**
     * @param text the text to commit, for example an emoji or a URL.
     */
    void onTextInput(String text);

    /**
     * @param primaryCode a character code, or a negative function code (-5 delete).
     * @param x the x coordinate of the key, or a negative value when there is none.
     * @param y the y coordinate of the key, or a negative value when there is none.
     * @param isMultiTap true when the key is pressed again quickly.
     */
    void onCodeInput(int primaryCode, int x, int y, boolean isMultiTap);

    void onReleaseKey(int primaryCode, boolean withSliding);

    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener() {
        @Override
        public void onTextInput(String text) {
        }

        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isMultiTap) {
        }

        @Override
        public void onReleaseKey(int primaryCode, boolean withSliding) {
        }
    };
}
