/*
 * Animated hint in which a hand slides in to a switch, the switch turns on, the hand moves on and
 * the content briefly pulses. Each stage's end listener starts the next, and the pulse's listener
 * calls show again until the show counter passes MAX_SHOW_NUMBER. Then unbind cancels the owning
 * toast and nulls the animators, which the listeners check before starting the next stage.
 */
package com.lantavel.wizard.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lantavel.wizard.common.R;

public class EnableKeyboardToastView extends RelativeLayout {
    
    private static final int MAX_SHOW_NUMBER = 2;
    
    private TextView mTitleTextView;
    private TextView mTextView;
    private LinearLayout mContentLayout;
    private ImageView mHandImageView;
    private Switch mSwitch;
    private ObjectAnimator mHandTranslationX;
    private ObjectAnimator mHandTranslationY;
    private ObjectAnimator mSecondHandTranslationX;
    private ObjectAnimator mContentScaleXY;
    private AnimatorSet mHandSet;
    private EnableKeyboardToast mEnableKeyboardToast;
    /**
     * Starts at 1, and show increments it before animating: the first show makes it 2, the pulse
     * end sees 2 <= 2 and shows again making it 3, and the next end sees 3 > 2 and unbinds, so the
     * cycle runs twice.
     */
    private int mShowNumber = 1;
    private boolean mHasUnbind = false;

    public EnableKeyboardToastView(Context context) {
        super(context);
    }

    public EnableKeyboardToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lets the view take focus even in touch mode, so it can receive the key events handled
        // below.
        setFocusableInTouchMode(true);
        mTitleTextView = (TextView) findViewById(R.id.toast_title);
        mTextView = (TextView) findViewById(R.id.toast_text);
        mContentLayout = (LinearLayout) findViewById(R.id.toast_content);
        mHandImageView = (ImageView) findViewById(R.id.toast_hand);
        mSwitch = (Switch) findViewById(R.id.toast_switch);
        // Must precede setViewAnimators, whose listener setup uses the animators created here.
        initValue();
        setViewAnimators();
    }

    public void setEnableKeyboardToast(EnableKeyboardToast enableKeyboardToast) {
        mEnableKeyboardToast = enableKeyboardToast;
    }

    private void initValue() {
        mHandSet = new AnimatorSet();
        // The set's duration overrides its children's, so both translations last 1500 ms.
        mHandSet.setDuration(1500);
        float x = getContext().getResources().getDimension(R.dimen.first_hand_start_x);
        float y = getContext().getResources().getDimension(R.dimen.first_hand_start_y);
        // With three evenly spaced keyframes, the hand reaches 0 at 750 ms and holds there until
        // 1500 ms.
        mHandTranslationX = ObjectAnimator.ofFloat(mHandImageView, "translationX", x, 0, 0);
        mHandTranslationY = ObjectAnimator.ofFloat(mHandImageView, "translationY", y, 0, 0);
        float secondMoveX = getContext().getResources().getDimension(R.dimen.second_hand_move_x);
        // The hand reaches secondMoveX after 250 ms of the 500 ms run, then holds.
        mSecondHandTranslationX = ObjectAnimator.ofFloat(mHandImageView, "translationX", 0, secondMoveX, secondMoveX);
        mSecondHandTranslationX.setDuration(500);
        // The content grows to 1.05 at 400 ms of the 800 ms pulse and returns to 1.0.
        PropertyValuesHolder contentScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f, 1.0f);
        PropertyValuesHolder contentScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f, 1.0f);
        mContentScaleXY = ObjectAnimator.ofPropertyValuesHolder(mContentLayout, contentScaleX, contentScaleY);
        mContentScaleXY.setDuration(800);
    }

    private void setViewAnimators() {
        setHandAnimator();
        setSecondHandAnimator();
        setScaleAnimator();
    }

    private void setHandAnimator() {
        mHandSet.playTogether(mHandTranslationX, mHandTranslationY);
        mHandSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mHandImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check stops the chain here if unbind ran during the hand animation.
                if (mSecondHandTranslationX != null) {
                    mSecondHandTranslationX.start();
                    mSwitch.setChecked(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void setSecondHandAnimator() {
        mSecondHandTranslationX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mContentScaleXY != null) {
                    mContentScaleXY.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void setScaleAnimator() {
        mContentScaleXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandImageView.setVisibility(INVISIBLE);
                // mHasUnbind prevents a restart after unbind even when the count still allows one.
                if(mShowNumber <= MAX_SHOW_NUMBER){
                    if(!mHasUnbind){
                        show();
                    }
                }else{
                    unbind();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setTitle(String title){
        mTitleTextView.setText(title);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show() {
        mHasUnbind = false;
        // The switch is reset each cycle, so the hand stage can turn it on again.
        mSwitch.setChecked(false);
        mShowNumber ++;
        if (mHandSet != null) {
            mHandSet.start();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, menu and settings set the count past the limit and unbind, so no further cycle
        // starts; they return false, while every other key returns true as consumed.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU://menu key
            case KeyEvent.KEYCODE_SETTINGS://settings key
                //When customer pressed these keys, the toast won't show again;
                mShowNumber = 3;
                unbind();
                return false;
        }
        return true;
    }

    /**
     * Clears the animators so the end listeners' null checks stop the chain, and cancels the
     * owning toast only once, since its reference is dropped.
     */
    public void unbind(){
        if(mEnableKeyboardToast != null){
            mEnableKeyboardToast.cancel();
        }
        mEnableKeyboardToast = null;
        mHasUnbind = true;
        mHandSet = null;
        mHandTranslationX = null;
        mHandTranslationY = null;
        mSecondHandTranslationX = null;
        mContentScaleXY = null;
    }
 
}
