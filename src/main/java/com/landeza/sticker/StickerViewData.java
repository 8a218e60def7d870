package com.landeza.sticker;

/**
 * One sticker: the image named mImgName in the package mPkgName, a "png" or "gif".
 */
public class StickerViewData {
    public String mPkgName;
    public String mImgName;
    public String mImageType;

    public StickerViewData(String pkgName, String imgName, String imageType) {
        mPkgName = pkgName;
        mImgName = imgName;
        mImageType = imageType;
    }
}
