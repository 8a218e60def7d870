package com.android.inputmethodcommon;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Settings screen of an input method whose first entry, in the input-method settings category,
 * opens the system's subtype (language) settings of this package's input method.
 */
public class InputMethodSettingsFragment extends PreferenceFragment {
    private PreferenceCategory mCategory;
    private Preference mSubtypeEnablerPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        setPreferenceScreen(screen);
        final Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        final InputMethodInfo imi = getMyImi(context);
        if (imi != null) {
            intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, imi.getId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mCategory = new PreferenceCategory(context);
        screen.addPreference(mCategory);
        mSubtypeEnablerPreference = new Preference(context);
        mSubtypeEnablerPreference.setIntent(intent);
        mCategory.addPreference(mSubtypeEnablerPreference);
    }

    private static InputMethodInfo getMyImi(Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo imi : imm.getInputMethodList()) {
            if (imi.getPackageName().equals(context.getPackageName())) {
                return imi;
            }
        }
        return null;
    }

    public void setInputMethodSettingsCategoryTitle(int resId) {
        mCategory.setTitle(resId);
    }

    public void setSubtypeEnablerTitle(int resId) {
        mSubtypeEnablerPreference.setTitle(resId);
    }

    public void setSubtypeEnablerIcon(Drawable drawable) {
        mSubtypeEnablerPreference.setIcon(drawable);
    }
}
