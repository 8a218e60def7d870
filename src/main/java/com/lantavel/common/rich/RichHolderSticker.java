/*
 * Builds the sticker tab from drawables found by name and hands the resulting sets to a
 * StickerContainer inflated from a layout, then routes the container's callbacks.
 * setLoadLocalSticker scans each prefix for numbered drawables and replaces the container's data
 * in one call. Sticker taps go to onRichItemClick, poster taps go to SuggestInfoUtils, and release
 * saves the recent pager before releasing the container.
 */
package com.lantavel.common.rich;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.landeza.sticker.StickerContainer;
import com.landeza.sticker.StickerPagerData;
import com.landeza.sticker.StickerViewData;
import com.landeza.utils.StickerUtils;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.oneemoji.core.R;

import java.util.ArrayList;

/**
 * The sticker tab: the sticker sets in a StickerContainer. A set named by a prefix is the app's
 * drawables prefix_1, prefix_2, ... (PNG stickers).
 */
public class RichHolderSticker extends RichChoice implements StickerContainer.StickerContainerListener {
    public static final int TYPE_LOCAL = 0;
    private static final String SUGGEST_ID = "oneemoji_sticker";

    private final StickerContainer mStickerContainer;

    public RichHolderSticker(Context context) {
        super(context);
        // Inflated with no parent; getView hands the view out, and whoever shows this tab places
        // it.
        mStickerContainer = (StickerContainer) LayoutInflater.from(context)
                .inflate(R.layout.rich_sticker_container, null);
        mStickerContainer.setStickerListener(this);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.emoji_tab_sticker);
    }

    @Override
    public View getView() {
        return mStickerContainer;
    }

    public void setLoadLocalSticker(String[] stickerPrefixes) {
        String pkgName = mContext.getPackageName();
        ArrayList<StickerPagerData> pagerDatas = new ArrayList<>();
        for (String prefix : stickerPrefixes) {
            ArrayList<StickerViewData> viewDatas = new ArrayList<>();
            Drawable icon = null;
            // Probes prefix_1, prefix_2 and onward, and stops at the first name StickerUtils
            // returns no drawable for, so numbering must have no gaps: with cat_1, cat_2 and cat_4
            // only the first two are loaded.
            for (int i = 1; ; i++) {
                String name = prefix + "_" + i;
                Drawable d = StickerUtils.getDrawable(mContext, pkgName, name);
                if (d == null) {
                    break;
                }
                // The first drawable found becomes the set's icon; a prefix with no drawables
                // still yields a set, with no stickers and a null icon.
                if (icon == null) {
                    icon = d;
                }
                viewDatas.add(new StickerViewData(pkgName, name, "png"));
            }
            StickerPagerData pagerData = new StickerPagerData(TYPE_LOCAL, pkgName);
            // The title is the prefix with underscores turned to spaces, so "cat_face" gives "cat
            // face"; the same icon drawable fills both slots of the array.
            pagerData.setStickerPagerData(viewDatas, prefix.replace('_', ' '),
                    icon == null ? null : new Drawable[]{icon, icon});
            pagerDatas.add(pagerData);
        }
        // Replaces the container's sets with one set per prefix, in the order given.
        mStickerContainer.setEmojiDatas(pagerDatas);
    }

    @Override
    public void setIndicatorVisibility(int visibility) {
        mStickerContainer.setIndicatorVisibility(visibility);
    }

    @Override
    public void setSimpleIndicatorVisibility(int visibility) {
        mStickerContainer.setSimpleIndicatorVisibility(visibility);
    }

    @Override
    public void onStickerItemClick(View view, StickerViewData stickerViewData) {
        onRichItemClick(view, stickerViewData);
    }

    @Override
    public void onStickerPosterClick(View view, StickerPagerData stickerPagerData) {
        SuggestInfoUtils.goToInstallApk(mContext, stickerPagerData.mPkgName,
                mContext.getPackageName(), SUGGEST_ID);
    }

    @Override
    public void release() {
        // Saves the recent pager while the container is still live, before release tears it down.
        mStickerContainer.saveRecentlyPager();
        mStickerContainer.release();
    }
}
