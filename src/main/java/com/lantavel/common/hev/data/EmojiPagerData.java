/*
 * Wraps one page's emoji list, stored by reference rather than copied.
 */
package com.lantavel.common.hev.data;

import java.util.ArrayList;

/**
 * One page of emoji.
 */
public class EmojiPagerData {
    public ArrayList<EmojiViewData> mViewDatas;

    public EmojiPagerData(ArrayList<EmojiViewData> viewDatas) {
        mViewDatas = viewDatas;
    }
}
