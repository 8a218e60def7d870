/*
 * A long-duration toast pinned to the bottom and stretched to full width. Its content is an
 * EnableKeyboardToastView, and show starts both the platform toast and the view's animation loop.
 */
package com.lantavel.wizard.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.lantavel.wizard.common.R;

public class EnableKeyboardToast extends CustomToast {

    private EnableKeyboardToastView mView;


    public EnableKeyboardToast(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        mView = (EnableKeyboardToastView) LayoutInflater.from(context).inflate(R.layout.layout_enable_keyboard_toast, null);
        // The back link lets the view cancel this toast when its cycle ends or a key is pressed.
        mView.setEnableKeyboardToast(this);
        setView(mView);
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    /**
     * Returns this, so setTitle and setText can be chained.
     */
    public EnableKeyboardToast setTitle(String title){
        mView.setTitle(title);
        return this;
    }

    public EnableKeyboardToast setText(String text){
        mView.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if(mView != null){
            mView.show();
        }
    }

    /**
     * After this, show only shows the platform toast, since the view reference is gone.
     */
    public void unbind(){
        if(mView != null){
            mView.unbind();
        }
        mView = null;
    }
}
