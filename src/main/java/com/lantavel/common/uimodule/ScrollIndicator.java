/*
 * Shows a scrollable row of ImageViews, one per ScrollIndicatorItemData, and marks the current one
 * with its selected icon, selected flag and selected background. setIndicator rebuilds the row,
 * and setCurrentPager moves the mark and scrolls that item to the centre. A tap does both and then
 * reports the position to the listener. When a fixed height is set, onMeasure also sets each
 * item's width to one and a half times the inner height.
 */
package com.lantavel.common.uimodule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A horizontally scrolling row of page icons. The current page's item shows its selected icon
 * and background; a tap on an item is reported to the RichIndicatorListener.
 */
public class ScrollIndicator extends HorizontalScrollView implements View.OnClickListener {

    public interface RichIndicatorListener {
        void OnIndicatorItemClick(int position);
    }

    public static class ScrollIndicatorItemData {
        public Drawable mSelected;
        public Drawable mNormal;

        public ScrollIndicatorItemData(Drawable selected, Drawable normal) {
            mSelected = selected;
            mNormal = normal;
        }
    }

    private final LinearLayout mItemContainer;
    private final ArrayList<ScrollIndicatorItemData> mItemDatas = new ArrayList<>();
    private RichIndicatorListener mListener;
    private Drawable mItemNormalBackground;
    private Drawable mItemSelectedBackground;
    private int mCurrentPager;
    /**
     * -1 means not set, and onMeasure then keeps the parent's spec.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    public ScrollIndicator(Context context) {
        this(context, null);
    }

    public ScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setRichListener(RichIndicatorListener listener) {
        mListener = listener;
    }

    public void setWidth(int width) {
        if (mWidth != width) {
            mWidth = width;
            requestLayout();
        }
    }

    public void setHeight(int height) {
        if (mHeight != height) {
            mHeight = height;
            requestLayout();
        }
    }

    public void setItemBackground(Drawable normal, Drawable selected) {
        mItemNormalBackground = normal;
        mItemSelectedBackground = selected;
        updateItems();
    }

    public void setIndicator(ArrayList<ScrollIndicatorItemData> itemDatas) {
        mItemDatas.clear();
        mItemDatas.addAll(itemDatas);
        mItemContainer.removeAllViews();
        for (int i = 0; i < mItemDatas.size(); i++) {
            ImageView item = new ImageView(getContext());
            item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The tag holds the item's index, which onClick reads back.
            item.setTag(i);
            item.setOnClickListener(this);
            mItemContainer.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the current position only if it still fits the new list; otherwise the first item
        // becomes current.
        if (mCurrentPager >= mItemDatas.size()) {
            mCurrentPager = 0;
        }
        updateItems();
    }

    public void setCurrentPager(int position) {
        mCurrentPager = position;
        updateItems();
        if (position >= 0 && position < mItemContainer.getChildCount()) {
            final View item = mItemContainer.getChildAt(position);
            // Scrolls so the item is centred, clamped at 0: a 300 px wide row and a 60 px item at
            // left 400 give 400 - 120 = 280. A position outside the row selects nothing and
            // doesn't scroll.
            smoothScrollTo(Math.max(0, item.getLeft() - (getWidth() - item.getWidth()) / 2), 0);
        }
    }

    private void updateItems() {
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            ImageView item = (ImageView) mItemContainer.getChildAt(i);
            boolean selected = i == mCurrentPager;
            // setIndicator builds the item views and mItemDatas together, so index i names the
            // same item in both.
            ScrollIndicatorItemData data = mItemDatas.get(i);
            item.setImageDrawable(selected ? data.mSelected : data.mNormal);
            item.setSelected(selected);
            Drawable bg = selected ? mItemSelectedBackground : mItemNormalBackground;
            // Each item gets its own Drawable made from the constant state rather than one
            // instance shared across views; without a constant state the drawable is used as is.
            item.setBackground(bg == null || bg.getConstantState() == null ? bg : bg.getConstantState().newDrawable());
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        setCurrentPager(position);
        if (mListener != null) {
            mListener.OnIndicatorItemClick(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth >= 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        }
        if (mHeight >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
            // Item width is 1.5 times the height inside the padding: 48 px minus 4 px at top and
            // bottom gives 40, so each item is 60 px wide. It is set before super.onMeasure so the
            // children are measured with it.
            int itemSize = Math.max(0, mHeight - getPaddingTop() - getPaddingBottom());
            for (int i = 0; i < mItemContainer.getChildCount(); i++) {
                mItemContainer.getChildAt(i).getLayoutParams().width = itemSize * 3 / 2;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
