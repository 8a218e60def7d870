package com.lantavel.wizard.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Long bottom toast that asks the user to pick the keyboard in the input method picker.
 */
public class SwitchKeyboardToast extends CustomToast {
    private TextView mView;

    public SwitchKeyboardToast(Context context) {
        super(context);
        mView = new TextView(context);
        mView.setBackgroundColor(0xE0303030);
        mView.setTextColor(0xFFFFFFFF);
        mView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding, padding, padding);
        setView(mView);
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    /** Shows the keyboard name the user should choose. */
    public SwitchKeyboardToast setText(String keyboardName) {
        if (mView != null) {
            mView.setText(keyboardName);
        }
        return this;
    }

    public void unbind() {
        cancel();
        mView = null;
    }
}
