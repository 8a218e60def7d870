/*
 * Takes over touch handling to run a repeating callback while the button is held. ACTION_DOWN
 * resets the start time and count and posts the runnable after one interval. Each run reports the
 * hold time and count, then reposts itself while the button is still pressed, and UP or CANCEL
 * removes it.
 */
package com.lantavel.common.hev.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * A button that, while held, calls RepeatListener.onRepeat every interval. A tap that ends before
 * the first repeat is an ordinary click; a hold that repeated gives no click on release.
 */
public class RepeatButton extends Button {

    public interface RepeatListener {
        void onRepeat(View v, long holdDuration, int repeatcount);
    }

    private RepeatListener mListener;
    private long mInterval = 500;
    private long mStartTime;
    private int mRepeatCount;

    private final Runnable mRepeater = new Runnable() {
        @Override
        public void run() {
            // The count is raised before the callback, so the first report is 1; with a 500 ms
            // interval it comes after about 500 ms of holding.
            mRepeatCount++;
            if (mListener != null) {
                mListener.onRepeat(RepeatButton.this, SystemClock.elapsedRealtime() - mStartTime, mRepeatCount);
            }
            if (isPressed()) {
                postDelayed(this, mInterval);
            }
        }
    };

    public RepeatButton(Context context) {
        super(context);
    }

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatListener(RepeatListener listener, long interval) {
        mListener = listener;
        mInterval = interval;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartTime = SystemClock.elapsedRealtime();
                mRepeatCount = 0;
                removeCallbacks(mRepeater);
                postDelayed(mRepeater, mInterval);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mRepeater);
                // Once a repeat has fired, the release is consumed here and never reaches Button,
                // so no click is performed; the pressed state is cleared by hand because super
                // never sees this UP.
                if (mRepeatCount > 0) {
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
