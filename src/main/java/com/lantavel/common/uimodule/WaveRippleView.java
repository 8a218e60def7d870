/*
 * Animates a filled circle outward from a set centre while fading it, repeating until stopped.
 * start builds a repeating 0-to-1 animator whose updates store the fraction and request a redraw,
 * and onDraw turns that fraction into radius and alpha. stop cancels and clears the animator,
 * which onDraw reads as "draw nothing".
 */
package com.lantavel.common.uimodule;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle that grows from the centre point to the maximum radius and fades out, over and
 * over while started.
 */
public class WaveRippleView extends View {
    /**
     * Length of one grow-and-fade cycle in milliseconds.
     */
    private static final long DURATION = 1500;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxRadius;
    private int mCenterX;
    private int mCenterY;
    private float mFraction;
    private ValueAnimator mAnimator;

    public WaveRippleView(Context context) {
        this(context, null);
    }

    public WaveRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMaxRadius(float radius) {
        mMaxRadius = radius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setCircleCenterPoint(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    public void start() {
        // Cancels any running animator first so at most one drives the fraction, and the cycle
        // restarts at 0.
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFraction = 0f;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        int color = mPaint.getColor();
        // Alpha scales with what is left of the cycle: a colour alpha of 255 at fraction 0.4 gives
        // 153, while a max radius of 200 gives radius 80.
        mPaint.setAlpha((int) (Color.alpha(color) * (1f - mFraction)));
        canvas.drawCircle(mCenterX, mCenterY, mMaxRadius * mFraction, mPaint);
        // Puts back the colour's own alpha so the next frame scales from it, not from this frame's
        // faded value.
        mPaint.setColor(color);
    }
}
