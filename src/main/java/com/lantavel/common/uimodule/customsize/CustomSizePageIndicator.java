/*
 * Draws one dot per page in a centred row, with the selected drawable for the current page. Page
 * count, current page and drawables are set from outside, and each change only triggers a redraw;
 * setWidthHeight fixes the measured size and triggers a layout. Dot size and spacing are worked
 * out again on every draw from the view's height and the normal drawable.
 */
package com.lantavel.common.uimodule.customsize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots: one normal drawable per page, the selected one for the current page,
 * centred in the size given with setWidthHeight.
 */
public class CustomSizePageIndicator extends View {
    private Drawable mNormal;
    private Drawable mSelected;
    private int mTotalPage;
    private int mCurrentPage;
    private int mWidth = -1;
    private int mHeight = -1;

    public CustomSizePageIndicator(Context context) {
        super(context);
    }

    public CustomSizePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorDrawable(Drawable normal, Drawable selected) {
        mNormal = normal;
        mSelected = selected;
        invalidate();
    }

    public void setWidthHeight(int width, int height) {
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            requestLayout();
        }
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
        // Keeps the current page inside the new count by going back to the first page.
        if (mCurrentPage >= totalPage) {
            mCurrentPage = 0;
        }
        invalidate();
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth >= 0 && mHeight >= 0) {
            // Takes the fixed size as it is, whatever the parent's spec allows.
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTotalPage <= 1 || mNormal == null || mSelected == null) {
            return;
        }
        // Dot size is the normal drawable's intrinsic height capped at the view's height, or the
        // view's height when the drawable reports none.
        int size = Math.min(getHeight(), mNormal.getIntrinsicHeight() > 0 ? mNormal.getIntrinsicHeight() : getHeight());
        int gap = size;
        // Gaps are as wide as dots: 3 pages of size 10 take 3*10 + 2*10 = 50, so in a width of 100
        // the row starts at 25 and the dots sit at 25, 45 and 65.
        int total = mTotalPage * size + (mTotalPage - 1) * gap;
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - size) / 2;
        for (int i = 0; i < mTotalPage; i++) {
            Drawable d = (i == mCurrentPage) ? mSelected : mNormal;
            int x = left + i * (size + gap);
            d.setBounds(x, top, x + size, top + size);
            d.draw(canvas);
        }
    }
}
