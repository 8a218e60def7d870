package com.lantavel.common.rich;

import android.content.Context;
import android.view.View;

/**
 * One tab of the RichScrollContainer besides the emoji pages (stickers, GIFs, text emoticons):
 * its title, its view, and the indicators inside that view. Item clicks go to the container's
 * RichEmojiListener.onRichEmojiItemClick.
 */
public abstract class RichChoice {
    protected final Context mContext;
    protected RichScrollContainer.RichEmojiListener mRichEmojiListener;
    /** The choice's own page/category indicator, or null when it has none. */
    protected View mIndicatorView;
    /** The choice's simple page indicator (dots, title), or null when it has none. */
    protected View mSimpleIndicatorView;

    public RichChoice(Context context) {
        mContext = context;
    }

    public abstract String getTitle();

    public abstract View getView();

    void setRichEmojiListener(RichScrollContainer.RichEmojiListener listener) {
        mRichEmojiListener = listener;
    }

    protected void onRichItemClick(View view, Object item) {
        if (mRichEmojiListener != null) {
            mRichEmojiListener.onRichEmojiItemClick(view, item);
        }
    }

    public void setIndicatorVisibility(int visibility) {
        if (mIndicatorView != null) {
            mIndicatorView.setVisibility(visibility);
        }
    }

    public void setSimpleIndicatorVisibility(int visibility) {
        if (mSimpleIndicatorView != null) {
            mSimpleIndicatorView.setVisibility(visibility);
        }
    }

    public void release() {
    }
}
