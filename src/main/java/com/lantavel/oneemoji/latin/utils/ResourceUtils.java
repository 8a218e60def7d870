package com.lantavel.oneemoji.latin.utils;

import android.content.res.Resources;

import com.lantavel.oneemoji.core.R;

/**
 * Sizes of the keyboard that views shown in its place (the emoji panel) take over.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getDefaultKeyboardWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getDefaultKeyboardHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
    }
}
