/*
 * Hosts the theme store screen on top of ThemeContainer and replaces the handler in mUIHandler
 * with one that handles MSG_SHOW_PAGER itself and passes every other message to the handler it
 * replaced. A subclass fills the configuration fields in changeConfig() during onCreate. It then
 * starts either with a splash, which posts MSG_SHOW_PAGER two seconds later, or with no splash,
 * which shows the pages at once. On each resume the screen closes an open setup prompt once this
 * keyboard is the current input method, and it continues the wizard when the launching intent
 * carries step 2. checkOpenSetupWizard() raises that prompt while the keyboard is not current.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.settings.SettingsActivity;
import com.lantavel.oneemoji.latin.setup.SetupActivity;
import com.lantavel.oneemoji.latin.theme.HintDialog;
import com.lantavel.oneemoji.latin.theme.ThemeUtils;
import com.lantavel.oneemoji.latin.theme.themecontainer.ThemeContainer;
import com.lantavel.wizard.common.utils.SetupWizardManager;

/**
 * The keyboard's theme store screen: ThemeContainer's drawer, tabs and pages, shown behind a
 * splash or the setup wizard. Subclasses fill the configuration in changeConfig().
 */
public abstract class CommonKeyboardActivity extends ThemeContainer {
    /** Shows the pages: posted by the splash and by the setup wizard start. */
    protected static final int MSG_SHOW_PAGER = 102;
    /**
     * Delay in milliseconds before MSG_SHOW_PAGER is handled, so the splash stays up for two
     * seconds.
     */
    private static final long SPLASH_DURATION = 2000;
    /**
     * Pager index that applyFragment() opens; index 1 is the second page.
     */
    private static final int ONLINE_PAGE = 1;

    /**
     * Static, so one value is shared by every instance, and it must be set before onCreate copies
     * it into mThemeAppId.
     */
    public static String sThemeId;

    /**
     * Set in onCreate before changeConfig() runs, so subclasses can already use it there.
     */
    protected FragmentManager mFragmentManager;
    /**
     * Started by the setup prompt's OK button; a subclass sets it before the prompt can show.
     */
    protected Intent mSetupActivityIntent;
    protected int mSelectedTitleColor;
    protected int mUnSelectedTitleColor;
    protected Drawable mToolbarNavigationIcon;
    protected Drawable mItemClickDrawable;
    protected Drawable mItemSelectedBackground;
    protected Drawable mItemTitleBackground;
    protected Drawable mItemDownloadIcon;
    protected int mZeroAdsDlgWidth;
    protected int mZeroAdsDlgHeight;

    /**
     * The splash added over the content by startWithSplash(); null when no splash is showing.
     */
    private View mSplashView;
    private HintDialog mSetupDialog;
    /**
     * True while the setup prompt is open, so repeated checks don't show it again; the dismiss
     * listener clears it.
     */
    private boolean mSetupPopup = false;

    protected abstract void changeConfig();

    protected abstract void configShowPager();

    protected abstract void addSmsOnlineThemeFragment();

    protected abstract void initSmsOnlineFragment();

    public abstract Typeface getItemTitleTypeface();

    public abstract int getItemTitleSize();

    public abstract View getSplashContainerView();

    public abstract void startAnimation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        // Runs after the fragment manager is set and before sThemeId is copied, so changeConfig()
        // can still set the theme id.
        changeConfig();
        mThemeAppId = sThemeId;
        // The previous handler is kept so that messages other than MSG_SHOW_PAGER still reach it
        // through dispatchMessage.
        final Handler themeHandler = mUIHandler;
        // The replacement handler runs on the main looper, so removing the splash and setting up
        // the pager both happen on the UI thread.
        mUIHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_PAGER) {
                    removeSplash();
                    configShowPager();
                } else {
                    themeHandler.dispatchMessage(msg);
                }
            }
        };
    }

    protected void startWithSplash() {
        mSplashView = getSplashContainerView();
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // The splash fills the whole content area and covers the layout until MSG_SHOW_PAGER
        // removes it.
        content.addView(mSplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        startAnimation();
        // Posted to the replacement handler, whose MSG_SHOW_PAGER branch removes the splash and
        // calls configShowPager(); for example, this happens 2000 ms after startWithSplash().
        mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_PAGER, SPLASH_DURATION);
    }

    protected void startNoSplash() {
        configShowPager();
    }

    private void removeSplash() {
        // The null check lets the pager message run harmlessly when no splash was added, and
        // clearing the field stops the same view from being removed twice.
        if (mSplashView != null) {
            ((ViewGroup) findViewById(android.R.id.content)).removeView(mSplashView);
            mSplashView = null;
        }
    }

    /** Shows the tabs and pages; the pager then instantiates every page and its fragment. */
    protected void addAllFragment() {
        addSmsOnlineThemeFragment();
        findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.content_pager).setVisibility(View.VISIBLE);
    }

    /** Opens the online page and colours the tab titles with the configured colours. */
    protected void applyFragment() {
        initSmsOnlineFragment();
        ViewPager pager = (ViewPager) findViewById(R.id.content_pager);
        // Opens the second page before the selection handling below is run.
        pager.setCurrentItem(ONLINE_PAGE);
        // onPageSelected is called directly with the pager's current index, so the title colours
        // are applied here rather than waiting for a page change.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSetupWizard();
    }

    /**
     * Closes a stale setup prompt once this keyboard is current, and continues the wizard when
     * the screen was started anew by its return with step 2.
     */
    protected void checkSetupWizard() {
        // Closes a prompt left open from before once the user has made this keyboard current.
        if (checkIsCurrentIME() && mSetupDialog != null && mSetupDialog.isShowing()) {
            mSetupDialog.dismiss();
        }
        Intent intent = getIntent();
        // A missing extra reads as 0, so only an intent that explicitly carries STEP_2 continues
        // the wizard.
        if (intent != null && intent.getIntExtra(SetupWizardManager.STEP, 0) == SetupWizardManager.STEP_2) {
            // Removing the extra makes this run once, so later resumes with the same intent skip
            // the wizard.
            intent.removeExtra(SetupWizardManager.STEP);
            setupWizard();
        }
    }

    protected void checkOpenSetupWizard() {
        // Shows nothing when this keyboard is already the current input method or when the prompt
        // is already open.
        if (!checkIsCurrentIME() && !mSetupPopup) {
            mSetupPopup = true;
            // The dialog is created once and reused; later calls only reset its texts and buttons.
            if (mSetupDialog == null) {
                mSetupDialog = new HintDialog(this) {
                    /** Focus comes back here after the input method picker: close once current. */
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        if (hasFocus && checkIsCurrentIME()) {
                            dismiss();
                        }
                    }
                };
            }
            mSetupDialog.setTitle("SetupWizard:");
            mSetupDialog.setMessage(getString(R.string.app_name) + " is not active now, Do you want to setup it?");
            mSetupDialog.setOkButton("Active me", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeUtils.startActivitySafely(CommonKeyboardActivity.this, mSetupActivityIntent);
                }
            });
            mSetupDialog.setCancelButton("Later", null);
            // Clearing mSetupPopup on each dismissal lets a later check show the prompt again.
            mSetupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSetupPopup = false;
                }
            });
            mSetupDialog.show();
        }
    }

    protected boolean checkIsCurrentIME() {
        // The input method manager is queried afresh on each call, so the result reflects changes
        // made in the system picker.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return SetupActivity.isCurrentIme(this, imm);
    }

    /** Runs the setup step the system is at; subclasses hand it to their wizard. */
    protected void setupWizard() {
    }

    @Override
    public void onDrawerViewClick(View view) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
    }

    /** Marks an intent to the settings screen as opened from this screen's drawer. */
    protected void setIntentParams(Intent intent) {
        intent.putExtra(SettingsActivity.EXTRA_ENTRY_KEY, SettingsActivity.EXTRA_ENTRY_VALUE_APP_ICON);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity goes away, so its window does not outlive the
        // activity.
        if (mSetupDialog != null) {
            mSetupDialog.dismiss();
        }
        super.onDestroy();
        // Drops a pending splash message so that it cannot remove views or show the pages after
        // the screen is destroyed.
        mUIHandler.removeMessages(MSG_SHOW_PAGER);
    }
}
