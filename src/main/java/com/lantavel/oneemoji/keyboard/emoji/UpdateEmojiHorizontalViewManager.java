/*
 * Puts the theme background on the emoji panel's container and remembers both, so that release can
 * undo it.
 */
package com.lantavel.oneemoji.keyboard.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lantavel.common.hev.data.EmojiPagerData;
import com.lantavel.common.rich.RichScrollContainer;

import java.util.ArrayList;

/**
 * Applies the keyboard theme's background to the emoji panel's container, and lets go of it on
 * release.
 */
class UpdateEmojiHorizontalViewManager {
    private RichScrollContainer mContainer;
    private Drawable mBackground;

    void updateRichScrollContainerTheme(Context context, Drawable emojiBgThemeDrawable,
            RichScrollContainer container, ArrayList<EmojiPagerData> emojiPagerDataList) {
        mContainer = container;
        mBackground = emojiBgThemeDrawable;
        if (container != null) {
            container.setBackground(emojiBgThemeDrawable);
        }
    }

    void release() {
        // Clears the background only if it is still the one set here, leaving any later background
        // in place; the references are dropped either way.
        if (mContainer != null && mContainer.getBackground() == mBackground) {
            mContainer.setBackground(null);
        }
        mContainer = null;
        mBackground = null;
    }
}
