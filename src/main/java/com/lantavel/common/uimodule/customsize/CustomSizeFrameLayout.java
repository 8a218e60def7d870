/*
 * Lets callers fix this FrameLayout's size in pixels: setWidthHeight stores the size and requests
 * a layout only when it changes, and onMeasure then turns it into EXACTLY specs. Until both sizes
 * are zero or more, the parent's specs apply.
 */
package com.lantavel.common.uimodule.customsize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose size, once given with setWidthHeight, wins over the measure spec.
 */
public class CustomSizeFrameLayout extends FrameLayout {
    private int mWidth = -1;
    private int mHeight = -1;

    public CustomSizeFrameLayout(Context context) {
        super(context);
    }

    public CustomSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthHeight(int width, int height) {
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth >= 0 && mHeight >= 0) {
            // EXACTLY specs are passed to super so the children are measured against the fixed
            // size too.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
