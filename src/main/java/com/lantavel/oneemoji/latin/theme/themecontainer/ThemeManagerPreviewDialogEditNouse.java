/*
 * An EditText that catches the BACK key before the input method does and routes it to the Dialog
 * attached by setDialog; with no dialog attached it acts as a plain EditText.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ThemeManagerPreviewDialogEditNouse extends EditText {
	private Dialog mDialog;
    public ThemeManagerPreviewDialogEditNouse(Context context) {
        super(context);
    }

    public ThemeManagerPreviewDialogEditNouse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeManagerPreviewDialogEditNouse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDialog(Dialog dialog) {
    	mDialog = dialog;
    }
    
    @Override
    public boolean dispatchKeyEventPreIme (KeyEvent event) {
        // The down event is tracked only at repeat count 0, and the dialog is told only on a
        // tracked, uncancelled up, so one key press gives one onBackPressed and the IME receives
        // neither event.
        if (mDialog != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            // The dispatcher state is null when the view is not attached to a window; the key then
            // takes normal dispatch.
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    mDialog.onBackPressed();
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
