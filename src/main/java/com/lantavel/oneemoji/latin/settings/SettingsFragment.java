/*
 * Builds the root settings list from the prefs XML and routes clicks on its entries either to
 * separate activities or to sub-screens swapped in by the host SettingsActivity. onCreate inflates
 * the preferences, drops the accounts entry, then wires click handlers in three passes: the
 * optional theme, emoji and font entries, the companion app entry, and the four sub-screen
 * entries, which must exist. Every wired entry except the companion app entry reports to
 * onPreferenceClick, which tells them apart by identity against the stored fields. The options
 * menu offers About and Help and feedback, both blocked until the device's setup is complete.
 */
package com.lantavel.oneemoji.latin.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.inputmethodcommon.InputMethodSettingsFragment;
import com.lantavel.barley.common.EmojiPluginActivity;
import com.lantavel.barley.common.FontActivity;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.theme.themecontainer.NewThemeKeyboardActivity;
import com.lantavel.oneemoji.latin.utils.ApplicationUtils;
import com.lantavel.oneemoji.latin.utils.FeedbackUtils;

public final class SettingsFragment extends InputMethodSettingsFragment implements
        Preference.OnPreferenceClickListener {

    private static final int NO_MENU_GROUP = 0;
    /**
     * Item IDs for the options menu; onOptionsItemSelected compares against these.
     */
    private static final int MENU_ABOUT = 1;
    private static final int MENU_HELP_AND_FEEDBACK = 2;

    private static final String KEY_SCREEN_PREFERENCE = "screen_preferences";
    private static final String KEY_SCREEN_GESTURE_SETTING = "screen_gesture";
    private static final String KEY_SCREEN_CORRECTION = "screen_correction";
    private static final String KEY_SCREEN_ADVANCED = "screen_advanced";

    /**
     * Tag passed to SuggestInfoUtils with install requests from the companion app entry.
     */
    private static final String SUGGEST_ID = "oneemoji_setting_fragment";
    /**
     * The same string is used both for the installed check and for the install request.
     */
    private static String INSTALL_PKG = "com.heyemoji.onemms" + "&referrer=utm_source%3Donekeyboard";
    // From resource
    private Preference mPreferenceScreen;
    private Preference mCorrectionScreen;
    private Preference mAdvancedScreen;
    private Preference mGestureSettingScreen;
    private Preference mThemeManagerScreen;
    private Preference mEmojiScreen;
    private Preference mFontScreen;


    /**
     * Host activity, cast in onCreate; sub-screens are shown through its setFragmentToActivity, so
     * this fragment must be attached to a SettingsActivity.
     */
    private SettingsActivity mActivity;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setHasOptionsMenu(true);
        setInputMethodSettingsCategoryTitle(R.string.language_selection_title);
        setSubtypeEnablerTitle(R.string.select_language);
        setSubtypeEnablerIcon(getResources().getDrawable(R.drawable.languages_icon));
        // Must precede every findPreference call below, which look up keys defined in this
        // resource.
        addPreferencesFromResource(R.xml.prefs);
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        preferenceScreen.setTitle(
                ApplicationUtils.getActivityTitleResId(getActivity(), SettingsActivity.class));
        final Preference accountsPreference = findPreference("screen_accounts");
        preferenceScreen.removePreference(accountsPreference);

        // Cast before the init helpers run so their click handlers can reach the host.
        mActivity = (SettingsActivity) getActivity();
        setThemePreference();
        setOnemmsPreference();
        initPreference();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (FeedbackUtils.isHelpAndFeedbackFormSupported()) {
            // Order 1 for About and 2 for Help places About first whenever both are added; About
            // is added only when FeedbackUtils returns a nonzero title resource.
            menu.add(NO_MENU_GROUP, MENU_HELP_AND_FEEDBACK, 2,
                    R.string.help_and_feedback);
        }
        final int aboutResId = FeedbackUtils.getAboutKeyboardTitleResId();
        if (aboutResId != 0) {
            menu.add(NO_MENU_GROUP, MENU_ABOUT, 1, aboutResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        final Activity activity = getActivity();
        // While the device's setup is incomplete, every item is consumed by returning true without
        // acting.
        if (!isUserSetupComplete(activity)) {
            // Disable the menu if setup wizard has never been completed.
            return handled;
        }
        final int itemId = item.getItemId();
        if (itemId == MENU_HELP_AND_FEEDBACK) {
            FeedbackUtils.showHelpAndFeedbackForm(activity);
        } else {
            if (itemId == MENU_ABOUT) {
                // A null intent falls through to the base class instead of starting anything.
                final Intent intent = FeedbackUtils.getAboutKeyboardIntent(activity);
                if (intent != null) {
                    startActivity(intent);
                    return handled;
                }
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private static boolean isUserSetupComplete(final Activity activity) {
        // Before Lollipop the check is skipped and setup counts as complete; later the secure
        // setting is read, with a missing value treated as 0, meaning incomplete.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return android.provider.Settings.Secure
                .getInt(activity.getContentResolver(), "user_setup_complete", 0) != 0;
    }

    private void initPreference() {
        // These four keys are dereferenced without a null check, so the prefs XML must define each
        // of them.
        mPreferenceScreen = findPreference(KEY_SCREEN_PREFERENCE);
        mPreferenceScreen.setOnPreferenceClickListener(this);
        mGestureSettingScreen = findPreference(KEY_SCREEN_GESTURE_SETTING);
        mGestureSettingScreen.setOnPreferenceClickListener(this);
        mCorrectionScreen = findPreference(KEY_SCREEN_CORRECTION);
        mCorrectionScreen.setOnPreferenceClickListener(this);
        mAdvancedScreen = findPreference(KEY_SCREEN_ADVANCED);
        mAdvancedScreen.setOnPreferenceClickListener(this);
    }

    private void setOnemmsPreference() {
        // The context is captured now and used by the click listener later.
        final Context context = getActivity();
        final Preference oneMms = findPreference("pref_key_onemms");
        if (oneMms != null) {
            oneMms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The install flow starts only when the package is not installed; an installed
                    // package makes the click do nothing here. Returning false lets the default
                    // preference handling continue.
                    boolean isInstalled = SuggestInfoUtils.isApkInstalled(context, INSTALL_PKG);
                    if (!isInstalled) {
                        SuggestInfoUtils.goToInstallApk(context, INSTALL_PKG, context.getPackageName(), SUGGEST_ID);
                    }
                    return false;
                }
            });
        }
    }

    private void setThemePreference() {
        // These entries are optional: any key missing from the XML leaves its field null with no
        // listener, and a null field never matches a clicked preference.
        mThemeManagerScreen = findPreference("screen_theme_manager");
        mEmojiScreen = findPreference("screen_emoji");
        mFontScreen = findPreference("screen_font");

        if (mThemeManagerScreen != null) {
            mThemeManagerScreen.setOnPreferenceClickListener(this);
        }
        if (mEmojiScreen != null) {
            mEmojiScreen.setOnPreferenceClickListener(this);
        }
        if (mFontScreen != null) {
            mFontScreen.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final Context context = getActivity();
        // Each check is a reference comparison against a stored field, so only entries wired in
        // this class can match.
        if (preference == mThemeManagerScreen) {
            // The theme, emoji and font entries open separate activities started from the host
            // context.
            Intent intent = new Intent(context, NewThemeKeyboardActivity.class);
            //设置返回主键盘页面不用显示splash.
            intent.putExtra(NewThemeKeyboardActivity.NEED_SPLASH_FRAGMENT, false);
            context.startActivity(intent);
        }

        if (preference == mEmojiScreen) {
            Intent intent = new Intent(context, EmojiPluginActivity.class);
            context.startActivity(intent);
        }

        if (preference == mFontScreen) {
            Intent intent = new Intent(context, FontActivity.class);
            context.startActivity(intent);
        }

        if(preference == mPreferenceScreen) {
            // Sub-screens are swapped in inside the host activity; its back handling then returns
            // to the root SettingsFragment.
            PreferencesSettingsFragment fragment = new PreferencesSettingsFragment();
            mActivity.setFragmentToActivity(fragment);
        }

        if(preference == mGestureSettingScreen) {
            GestureSettingsFragment fragment = new GestureSettingsFragment();
            mActivity.setFragmentToActivity(fragment);
        }

        if(preference == mCorrectionScreen) {
            CorrectionSettingsFragment fragment = new CorrectionSettingsFragment();
            mActivity.setFragmentToActivity(fragment);
        }

        if(preference == mAdvancedScreen) {
            AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
            mActivity.setFragmentToActivity(fragment);
        }

        // Returns false for every preference, leaving the default click handling in place.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so the theme summary reflects a choice made on another screen;
        // skipped when the XML has no "screen_theme" entry.
        PreferenceScreen keyboardTheme =
                (PreferenceScreen) findPreference("screen_theme");
        if (keyboardTheme != null) {
            ThemeSettingsFragment.updateKeyboardThemeSummary(keyboardTheme);
        }
    }
}
