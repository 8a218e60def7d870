package com.lantavel.common.rich;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.landeza.data.GifCategoryData;
import com.landeza.data.GifItemData;
import com.landeza.view.GifContainer;
import com.lantavel.oneemoji.core.R;

/**
 * The GIF tab: the GIF pager's GifContainer (categories over a grid of GIFs), without its exit
 * button, since the panel has its own. A tap hands the GifItemData on (its URL is typed).
 */
public class RichHolderGif extends RichChoice implements GifContainer.GifContainerListener {
    private final GifContainer mGifContainer;

    public RichHolderGif(Context context) {
        super(context);
        mGifContainer = (GifContainer) LayoutInflater.from(context)
                .inflate(R.layout.rich_gif_container, null);
        mGifContainer.setGifContainerListener(this);
        mGifContainer.findViewById(R.id.gif_exit).setVisibility(View.GONE);
        mGifContainer.refreshCategoryData();
        mIndicatorView = mGifContainer.findViewById(R.id.gif_category_header);
    }

    @Override
    public void onGifItemClick(View v, GifItemData gifItem, boolean isMultiple) {
        onRichItemClick(v, gifItem);
    }

    @Override
    public void onGifCategoryClick(GifCategoryData gifCategory) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.emoji_tab_gif);
    }

    @Override
    public View getView() {
        return mGifContainer;
    }

    @Override
    public void release() {
        mGifContainer.release();
    }
}
