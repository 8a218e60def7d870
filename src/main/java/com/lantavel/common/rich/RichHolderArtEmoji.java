package com.lantavel.common.rich;

import android.content.Context;

import com.lantavel.oneemoji.core.R;

/**
 * The art emoji tab: multi-line text pictures, a few to a page. A tap types the picture.
 */
public class RichHolderArtEmoji extends RichHolderYanText {

    public RichHolderArtEmoji(Context context) {
        super(context, R.array.emoji_art, R.string.emoji_tab_art, 2, 2);
    }
}
