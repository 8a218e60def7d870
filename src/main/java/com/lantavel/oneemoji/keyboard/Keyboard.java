package com.lantavel.oneemoji.keyboard;

import android.content.Context;

/**
 * A keyboard layout loaded from XML by the framework's keyboard. mOccupiedWidth and
 * mOccupiedHeight are the size it takes on screen.
 */
public class Keyboard extends android.inputmethodservice.Keyboard {

    public final int mOccupiedWidth;
    public final int mOccupiedHeight;

    public Keyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        mOccupiedWidth = getMinWidth();
        mOccupiedHeight = getHeight();
    }
}
