package com.landeza.sticker;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One sticker set: its stickers, its title, its indicator icons (normal, selected) and an
 * optional poster shown on its page.
 */
public class StickerPagerData {
    public int mType;
    public String mPkgName;
    public String mTitle;
    public Drawable[] mIcon;
    public ArrayList<StickerViewData> mViewDatas;
    public String mPosterDrawableUri;

    public StickerPagerData(int type, String pkgName) {
        mType = type;
        mPkgName = pkgName;
    }

    public void setStickerPagerData(ArrayList<StickerViewData> viewDatas, String title, Drawable[] icon) {
        mViewDatas = viewDatas;
        mTitle = title;
        mIcon = icon;
    }

    public void setStickerPoster(String posterDrawableUri) {
        mPosterDrawableUri = posterDrawableUri;
    }
}
