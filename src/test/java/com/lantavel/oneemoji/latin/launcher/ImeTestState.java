package com.lantavel.oneemoji.latin.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Puts this app's input method into a given system state for the tests. */
final class ImeTestState {
    private ImeTestState() {
    }

    static void set(boolean enabled, boolean current) {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodInfo imi = new InputMethodInfo(app.getPackageName(),
                "com.lantavel.oneemoji.latin.LatinIME", "One Emoji", null);
        List<InputMethodInfo> list = Collections.singletonList(imi);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(list);
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? list : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? imi.getId() : "com.example.other/.OtherIme");
    }
}
