/*
 * Hosts the keyboard's settings screens as fragments, swapping them in place and mapping the back
 * key to a fixed parent for each screen. onCreate shows a SettingsFragment, logs which entry point
 * opened the activity, offers a setup-wizard dialog when this keyboard is not the current input
 * method, and records a first-install timestamp. mCurrentFragment is assigned only in
 * setFragmentToActivity, so it names the fragment last shown, and getParentFragment reads it to
 * decide where back goes. Whether the dialog is up is tracked in mSetupPopup, which the dialog's
 * dismiss listener and onResume both clear.
 */
package com.lantavel.oneemoji.latin.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.analytics.module.AnalyticWrapper;
import com.lantavel.barley.common.BaseSettingActivity;
import com.lantavel.oneemoji.latin.permissions.PermissionsManager;
import com.lantavel.oneemoji.latin.setup.SetupActivity;
import com.lantavel.oneemoji.latin.setup.SetupWizardActivity;
import com.lantavel.oneemoji.latin.theme.HintDialog;
import com.lantavel.oneemoji.latin.theme.ThemeUtils;
import com.lantavel.oneemoji.latin.utils.StatsUtils;

public final class SettingsActivity extends BaseSettingActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String EXTRA_SHOW_HOME_AS_UP = "show_home_as_up";

    /**
     * Intent extra naming the entry point; when it is absent, onCreate reports
     * EXTRA_ENTRY_VALUE_SYSTEM_SETTINGS to StatsUtils.
     */
    public static final String EXTRA_ENTRY_KEY = "entry";
    public static final String EXTRA_ENTRY_VALUE_APP_ICON = "app_icon";
    public static final String EXTRA_ENTRY_VALUE_LONG_PRESS_COMMA = "long_press_comma";
    public static final String EXTRA_ENTRY_VALUE_NOTICE_DIALOG = "important_notice";
    public static final String EXTRA_ENTRY_VALUE_SYSTEM_SETTINGS = "system_settings";

    private static final String DEFAULT_FRAGMENT = SettingsFragment.class.getName();

    private boolean mShowHomeAsUp;
    /**
     * Root screen, kept so that back from most sub-screens returns to this same instance rather
     * than a new one.
     */
    private SettingsFragment mSettingsFragment;
    /**
     * Fragment last passed to setFragmentToActivity; getParentFragment dereferences it, so it must
     * be set before a back press, as onCreate does.
     */
    private Fragment mCurrentFragment;

    private final String mAppName;

    /**
     * True while the setup dialog is up, so checkOpenSetupWizard does not configure and show it a
     * second time.
     */
    private boolean mSetupPopup;
    private HintDialog mSetupDialog;

    public SettingsActivity() {
        mAppName = "one emoji";
        mSetupPopup = false;
    }

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        final Intent intent = getIntent();

        mSettingsFragment = new SettingsFragment();

        // This also sets mCurrentFragment, which onBackPressed relies on.
        setFragmentToActivity(mSettingsFragment);

        final String openSpecificPreferences =
                intent.hasExtra(EXTRA_ENTRY_KEY)
                        ? intent.getStringExtra(EXTRA_ENTRY_KEY)
                        : EXTRA_ENTRY_VALUE_SYSTEM_SETTINGS;

        StatsUtils.onSettingsActivity(openSpecificPreferences);

        checkOpenSetupWizard();
        // Passing the timestamp key itself as name reduces the check in setFirstInstall to that
        // one key: the time is stored on the first launch and left untouched afterwards.
        setFirstInstall(this, "pref_key_first_install_date");
    }

    public void setFragmentToActivity(Fragment fragment) {
        // Hides the outgoing screen first; on the first call there is none, so only the new one is
        // shown.
        if (mCurrentFragment != null) {
            hideFragment(mCurrentFragment);
        }

        super.showFragment(fragment);

        mCurrentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Null means the root screen is showing, so the default back handling closes the activity;
        // otherwise the parent screen is swapped in.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            super.onBackPressed();
        } else {
            setFragmentToActivity(parentFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user returns after activating the keyboard in system settings, the setup prompt
        // is no longer needed and is closed.
        final boolean isCurrentIME = checkIsCurrentIME();
        if (isCurrentIME) {
            if (mSetupDialog != null && mSetupDialog.isShowing()) {
                mSetupDialog.dismiss();
                mSetupPopup = false;

            }
        }

        AnalyticWrapper.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticWrapper.pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-visible dialog before the activity goes away.
        if (mSetupDialog != null && mSetupDialog.isShowing()) {
            mSetupDialog.dismiss();
        }
    }

    private void checkOpenSetupWizard() {
        final boolean isCurrentIME = checkIsCurrentIME();
        // Called only from onCreate; the flag keeps a second call from reconfiguring a dialog
        // already on screen.
        if (!isCurrentIME && !mSetupPopup) {
            mSetupPopup = true;
            if (mSetupDialog == null) {
                mSetupDialog = new HintDialog(this);
            }
            mSetupDialog.setTitle("SetupWizard:");
            mSetupDialog.setMessage(mAppName + " is not active now, Do you want to setup it?");
            mSetupDialog.setOkButton("Active me",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Intent intent = new Intent();
                            intent.setClass(SettingsActivity.this, SetupWizardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ThemeUtils.startActivitySafely(SettingsActivity.this, intent);
                        }
                    }
            );
            mSetupDialog.setCancelButton("Later", null);
            // When the dialog is dismissed, the flag is cleared so a later check can show it
            // again.
            mSetupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSetupPopup = false;
                }
            });
            mSetupDialog.show();
        }
    }

    private boolean checkIsCurrentIME() {
        final InputMethodManager imm = (InputMethodManager) this.
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Delegates to SetupActivity with the system input method manager.
        return SetupActivity.isCurrentIme(this, imm);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean handled;
        // Home finishes the activity only when mShowHomeAsUp is set; every other item goes to the
        // base class.
        if (mShowHomeAsUp && item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Forwarded so that requests made through PermissionsManager receive their grant results.
        PermissionsManager.get(this).onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    public static void setFirstInstall(Context context, String name) {
        final SharedPreferences sp = PreferenceManager.
                getDefaultSharedPreferences(context);

        // Returns early only when both name and the fixed key exist; if either is missing, the
        // current time is written to the fixed key, synchronously via commit.
        if (sp.contains(name) && sp.contains("pref_key_first_install_date")) {
            return;
        }

        sp.edit().putLong("pref_key_first_install_date",
                System.currentTimeMillis()).commit();
    }

    private Fragment getParentFragment() {
        // Matches by simple class name: the custom input style screen goes back to a fresh
        // AdvancedSettingsFragment, the root goes back to null, and every other screen goes back
        // to the kept root instance.
        final String currentFragmentName = mCurrentFragment.getClass().getSimpleName();
        final Fragment parentFragment;
        if (TextUtils.equals(currentFragmentName, CustomInputStyleSettingsFragment.class.getSimpleName())) {
            parentFragment = new AdvancedSettingsFragment();
        } else if (TextUtils.equals(currentFragmentName, SettingsFragment.class.getSimpleName())) {
            parentFragment = null;
        } else {
            parentFragment = mSettingsFragment;
        }
        return parentFragment;
    }
}
