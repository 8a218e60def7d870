/*
 * Base toast whose constructor reaches the platform Toast's private mTN object and its mParams
 * layout parameters by reflection to change the toast window's flags.
 */
package com.lantavel.wizard.common.view;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * customer toast
 */

public abstract class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
        setWindowParams();
    }

    /**
     * set the window flags of the toast through reflection
     */
    private void setWindowParams(){
        Field field = null;
        try {
            field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object obj = field.get(this);
            field = obj.getClass().getDeclaredField("mParams");
            field.setAccessible(true);
            // The flags are assigned rather than combined, so the defaults are replaced by
            // alt-focusable-IM, keep-screen-on and not-touchable.
            obj = field.get(obj);
            ((WindowManager.LayoutParams)obj).flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } catch (NoSuchFieldException e) {
            // If a field is missing, the error is printed and the toast keeps its default flags.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
