package com.lantavel.common.hev.data;

/**
 * One emoji: mCoding is its text, mCode its code points in hex joined by "_" (the name of its
 * picture in an emoji theme package is "emoji_u" + mCode).
 */
public class EmojiViewData {
    public String mCode;
    public String mCoding;

    public EmojiViewData(String code) {
        mCode = code;
        mCoding = EmojiDataFactory.codeToText(code);
    }
}
