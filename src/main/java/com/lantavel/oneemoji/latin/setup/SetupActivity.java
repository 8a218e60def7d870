package com.lantavel.oneemoji.latin.setup;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Setup checks shared by the app's screens.
 */
public class SetupActivity {

    /** True when this package's input method is the system's default input method. */
    public static boolean isCurrentIme(Context context, InputMethodManager imm) {
        String currentImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        for (InputMethodInfo imi : imm.getInputMethodList()) {
            if (context.getPackageName().equals(imi.getPackageName())) {
                return imi.getId().equals(currentImeId);
            }
        }
        return false;
    }
}
