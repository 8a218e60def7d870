/*
 * A view shown in place of the keyboard. Once init() inflates its content, it offers two entries
 * that start the settings class or the theme store class set by the owner. isInit() reports
 * whether the content is inflated and release() removes it, so the owner can inflate it on demand
 * and free it later. setKeyboard() sizes it to match the keyboard.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lantavel.oneemoji.core.R;

/**
 * The toolbar's function page, in place of the keyboard: entries that open the settings screen and
 * the theme store. Inflated lazily by init().
 */
public class FunctionPager extends FrameLayout implements View.OnClickListener {
    /**
     * Extra that tells the theme store to skip its splash.
     */
    private static final String NEED_SPLASH_FRAGMENT = "need_splash_fragment";

    private Class<?> mSettingCls;
    private Class<?> mNewThemeCls;

    public FunctionPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInit() {
        // True once init() has added children, and false again after release().
        return getChildCount() > 0;
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.function_pager_content, this);
        findViewById(R.id.function_settings).setOnClickListener(this);
        findViewById(R.id.function_themes).setOnClickListener(this);
    }

    public void release() {
        removeAllViews();
    }

    public void setSettingCls(Class<?> settingCls) {
        mSettingCls = settingCls;
    }

    public void setNewThemeCls(Class<?> newThemeCls) {
        mNewThemeCls = newThemeCls;
    }

    /**
     * Takes the keyboard's size, with this view's padding added.
     */
    public void setKeyboard(int width, int height) {
        // Before the view has layout params, for instance before it is added to a parent, the size
        // is not applied.
        if (getLayoutParams() != null) {
            // Padding is added on top; for example, a 1080x600 keyboard with 16 px padding on each
            // side gives 1112x632, so the content area matches the keyboard.
            getLayoutParams().width = width + getPaddingLeft() + getPaddingRight();
            getLayoutParams().height = height + getPaddingTop() + getPaddingBottom();
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.function_settings) {
            intent = new Intent(getContext(), mSettingCls);
        } else {
            intent = new Intent(getContext(), mNewThemeCls);
            intent.putExtra(NEED_SPLASH_FRAGMENT, false);
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
