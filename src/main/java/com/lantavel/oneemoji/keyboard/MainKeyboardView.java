/*
 * Shows the framework keyboard and serves as its own framework listener, passing each key event on
 * to a KeyboardActionListener and filling in fixed values for what the framework does not report.
 * When a typeface is set, onDraw lets the framework draw the keys with their labels removed, then
 * draws the labels with mLabelPaint. Label sizes and colour come from the keyTextSize,
 * labelTextSize and keyTextColor attributes, read once in the constructor.
 */
package com.lantavel.oneemoji.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

/**
 * The main keyboard. Hands the framework's key events on to a KeyboardActionListener, and draws
 * the key labels in the chosen typeface.
 */
public class MainKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {
    private static final int NOT_A_COORDINATE = -1;
    /** Sorted, as obtainStyledAttributes needs. */
    private static final int[] LABEL_ATTRS = {android.R.attr.keyTextSize, android.R.attr.labelTextSize,
            android.R.attr.keyTextColor};

    /**
     * Starts as the no-op listener so key events before setKeyboardActionListener are ignored
     * rather than failing.
     */
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mKeyTextSize;
    private final float mLabelTextSize;

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardActionListener(this);
        setPreviewEnabled(false);
        // Indexes 0, 1 and 2 below follow LABEL_ATTRS order; unset sizes read as 0 and an unset
        // colour as opaque white.
        TypedArray a = context.obtainStyledAttributes(attrs, LABEL_ATTRS, 0, android.R.style.Widget_KeyboardView);
        mKeyTextSize = a.getDimension(0, 0);
        mLabelTextSize = a.getDimension(1, 0);
        mLabelPaint.setColor(a.getColor(2, 0xFFFFFFFF));
        a.recycle();
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The key labels' typeface; null keeps the framework's own. */
    public void setKeyTypeface(Typeface typeface) {
        mLabelPaint.setTypeface(typeface);
        // Marks every key for redraw so the new typeface shows on all keys.
        invalidateAllKeys();
    }

    /**
     * The framework sets its own typeface on every label it draws, so with a typeface chosen the
     * keys are drawn without labels and the labels are drawn here, over them, centred on each key.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mLabelPaint.getTypeface() == null || getKeyboard() == null) {
            super.onDraw(canvas);
            return;
        }
        List<Key> keys = getKeyboard().getKeys();
        CharSequence[] labels = new CharSequence[keys.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = keys.get(i).label;
            // Labels are put back right after super.onDraw, so keys are without them only while
            // the framework draws.
            keys.get(i).label = null;
        }
        super.onDraw(canvas);
        for (int i = 0; i < labels.length; i++) {
            Key key = keys.get(i);
            key.label = labels[i];
            if (labels[i] != null) {
                // A multi-character label on a key with fewer than two codes, such as "ABC" on a
                // one-code key, uses labelTextSize; other labels use keyTextSize.
                mLabelPaint.setTextSize(labels[i].length() > 1 && key.codes.length < 2 ? mLabelTextSize : mKeyTextSize);
                // Centres the baseline: a key with height 100, text size 40 and descent 10 gets
                // its baseline 65 below the key's top, plus the view's padding.
                canvas.drawText(labels[i].toString(), getPaddingLeft() + key.x + key.width / 2f,
                        getPaddingTop() + key.y + (key.height + mLabelPaint.getTextSize() - mLabelPaint.descent()) / 2f,
                        mLabelPaint);
            }
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The framework gives no touch position here, so both coordinates are -1 and multi-tap is
        // false.
        mKeyboardActionListener.onCodeInput(primaryCode, NOT_A_COORDINATE, NOT_A_COORDINATE, false);
    }

    @Override
    public void onText(CharSequence text) {
        mKeyboardActionListener.onTextInput(text.toString());
    }

    @Override
    public void onRelease(int primaryCode) {
        mKeyboardActionListener.onReleaseKey(primaryCode, false);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
