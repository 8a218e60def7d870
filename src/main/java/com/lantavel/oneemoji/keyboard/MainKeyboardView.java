package com.lantavel.oneemoji.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The main keyboard. Hands the framework's key events on to a KeyboardActionListener.
 */
public class MainKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {
    private static final int NOT_A_COORDINATE = -1;

    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardActionListener(this);
        setPreviewEnabled(false);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        mKeyboardActionListener.onCodeInput(primaryCode, NOT_A_COORDINATE, NOT_A_COORDINATE, false);
    }

    @Override
    public void onText(CharSequence text) {
        mKeyboardActionListener.onTextInput(text.toString());
    }

    @Override
    public void onRelease(int primaryCode) {
        mKeyboardActionListener.onReleaseKey(primaryCode, false);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
