/*
 * Theme-store screen built on CommonKeyboardActivity. changeConfig fills the base class's fields:
 * theme and wallpaper ids, current theme, setup intent, wallpaper file, colors, drawables and ad
 * dialog size. onCreate picks one of three starts: setup wizard, splash, or no splash. A
 * ShowSetupWizardManager created in onCreate receives resume, focus, new-intent, stop and destroy
 * events, so each of those methods expects it to exist. The drawer and action-bar handlers open
 * settings, a feedback email chooser and the emoji plugin page, and the splash view is built here
 * with an optional asset font and a frame animation.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.barley.common.CommonKeyboardActivity;
import com.lantavel.barley.common.EmojiPluginActivity;
import com.lantavel.barley.common.KeyboardDrawerView;
import com.lantavel.barley.common.LoadAdsManager;
import com.lantavel.barley.common.ThemeManager;
import com.lantavel.common.utilsmodule.AppUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.LatinApp;
import com.lantavel.oneemoji.latin.settings.SettingsActivity;
import com.lantavel.oneemoji.latin.setup.SetupWizardActivity;

public class NewThemeKeyboardActivity extends CommonKeyboardActivity {

    private static final String TAG = NewThemeKeyboardActivity.class.getSimpleName();
    private static final String THEME_FILE = "/sdcard/.keyboard7_theme.log";
    public final static String NEED_SPLASH_FRAGMENT = "need_splash_fragment";
    private static final String THEME_NATIVE_ADMOB_ADSID_VALUE = "THEME_NATIVE_ADMOB_ADSID";
    private static final String THEME_NATIVE_ADSID_VALUE = "THEME_NATIVE_ADSID";
    private static final String POSTER_NATIVE_ADSID_VALUE = "POSTER_NATIVE_ADSID";
    private static final String VALUE_EMAIL_TITLE = "Feedback for Emoji One Emoji developer!";
    private static final String CHOOSER_TITLE = "Choose Email App";
    private static final String WALL_PAPER_APPID_VALUE = "WALL_PAPER_APPID";

    /**
     * Name of the value looked up with AppUtils.getValueFromMetaData in changeConfig, with
     * "no_use" passed as the fallback argument.
     */
    private String THEME_APPID_VALUE = "THEME_APPID";

    private ShowSetupWizardManager mShowSetupWizardManager;
    private View mSplashContainerView;
    /**
     * Copied into the base class's WALL_PAPER_BG_FILE in changeConfig.
     */
    private String mWallpaperBGFilePath = "/sdcard/.onekeyboard_wallpaper_bg.png";

    /**
     * Stays null unless loadFullscreenAds runs; the back and destroy handlers check for null
     * before using it.
     */
    private LoadAdsManager mAdsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, using the base class's mFragmentManager.
        mShowSetupWizardManager = new ShowSetupWizardManager(this, mFragmentManager);
        // The wizard is shown only while this keyboard is not the current input method and the
        // manager allows it. The counter is saved after starting, so it includes this showing.
        // MSG_SHOW_PAGER is posted 500 ms later.
        if (!checkIsCurrentIME() && mShowSetupWizardManager.isShowSetupWizard()) {
            mShowSetupWizardManager.startWithSetupWizard();
            mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_PAGER, 500);
            mShowSetupWizardManager.saveShowSetupWizardNumber();
        }else {
            // The splash is the default. It is skipped only when the launching intent carries
            // NEED_SPLASH_FRAGMENT as false, and a null intent keeps the default.
            boolean needShowSplashFragment = true;
            Intent intent = getIntent();
            if (intent != null) {
                needShowSplashFragment = intent.getBooleanExtra(NEED_SPLASH_FRAGMENT, true);
            }
            if (needShowSplashFragment) {
                startWithSplash();
            }else {
                startNoSplash();
            }
        }
    }

    @Override
    protected void changeConfig() {
        sThemeId = AppUtils.getValueFromMetaData(this, THEME_APPID_VALUE, "no_use");
        mWallPaperAppId = AppUtils.getValueFromMetaData(this, WALL_PAPER_APPID_VALUE, "no_use");
        mCurrentTheme = ThemeManager.getThemePkg(getApplicationContext());

        // NEW_TASK with CLEAR_TOP lets the intent be started from a non-activity context. If
        // SetupWizardActivity is already in the task, it is brought forward and the activities
        // above it are finished.
        mSetupActivityIntent = new Intent();
        mSetupActivityIntent.setClass(getApplicationContext(), SetupWizardActivity.class);
        mSetupActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WALL_PAPER_BG_FILE = mWallpaperBGFilePath;

        // Colors and drawables come from the application context's resources and are handed to the
        // base class through its fields.
        Resources res = getApplicationContext().getResources();
        mTabSelectedColor = res.getColor(R.color.tab_selected_color);
        mTabUnSelectedColor = res.getColor(R.color.tab_unselected_color);
        mSelectedTitleColor = res.getColor(R.color.remote_theme_item_title_color_selected);
        mUnSelectedTitleColor = res.getColor(R.color.remote_theme_item_title_color_unselected);
        mToolbarNavigationIcon = res.getDrawable(R.drawable.menu_icon);
        mItemClickDrawable = res.getDrawable(R.drawable.new_remote_item_click_background);
        mItemSelectedBackground = res.getDrawable(R.drawable.remote_list_item_selected_line);
        mItemTitleBackground = res.getDrawable(R.drawable.new_remote_item_title_background);
        mItemDownloadIcon = res.getDrawable(R.drawable.download_icon_normal);

        mZeroAdsDlgWidth = res.getDimensionPixelOffset(R.dimen.emojipanel_ads_dlg_w);
        mZeroAdsDlgHeight = res.getDimensionPixelOffset(R.dimen.emojipanel_ads_dlg_h);
    }

    @Override
    protected void configShowPager() {
        // Fragments are added before applyFragment runs.
        addAllFragment();
        applyFragment();
    }

    @Override
    protected void addSmsOnlineThemeFragment() {
        // Do nothing
    }

    @Override
    protected void initSmsOnlineFragment() {
        // Do nothing
    }

    @Override
    protected void checkSetupWizard() {
        super.checkSetupWizard();
        // The static flag is one-shot: it is cleared before checkOpenSetupWizard, so the dialog
        // check runs once each time the flag is set, even across activity instances.
        if (LatinApp.sShowSetupWizardDialog) {
            LatinApp.sShowSetupWizardDialog = false;
            checkOpenSetupWizard();
        }
    }

    @Override
    protected void setupWizard() {
        super.setupWizard();
        mShowSetupWizardManager.setupWizard();
    }

    @Override
    protected void onActionBarMoreClick(MenuItem item) {
        // Only the more-apps item is handled; other menu items are ignored.
        if (item.getItemId() == R.id.menu_action_more_app) {
            Intent intent = new Intent(this, EmojiPluginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDrawerViewClick(View view) {
        super.onDrawerViewClick(view);
        Object object = view.getTag();
        // Only Integer tags are handled. ITEM_SETTINGS opens settings, ITEM_FEEDBACK opens an email
        // chooser, and any other value does nothing.
        if (object != null && object instanceof Integer) {
            int which = (Integer) object;
            switch (which) {
                case KeyboardDrawerView.ITEM_SETTINGS:{
                    Intent intent = new Intent(NewThemeKeyboardActivity.this, SettingsActivity.class);
                    setIntentParams(intent);
                    startActivity(intent);
                }
                    break;
                case KeyboardDrawerView.ITEM_FEEDBACK:
                {
                    Uri emailAddress = Uri.parse("mailto:feedback@keyboard.example");
                    // ACTION_SENDTO with a mailto URI limits the choice to email apps, and
                    // createChooser shows the picker every time.
                    Intent email = new Intent(Intent.ACTION_SENDTO, emailAddress);
                    email.putExtra(Intent.EXTRA_SUBJECT, VALUE_EMAIL_TITLE);
                    startActivity(Intent.createChooser(email, CHOOSER_TITLE));
                }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Typeface getItemTitleTypeface() {
        return null;
    }

    @Override
    public int getItemTitleSize() {
        return 0;
    }

    @Override
    public View getSplashContainerView() {
        // Inflates a new view on every call and replaces mSplashContainerView, so startAnimation
        // works on the view returned most recently.
        initSplashContainerView();
        return mSplashContainerView;
    }

    @Override
    public void startAnimation() {
        // Does nothing if getSplashContainerView has not been called yet.
        if (mSplashContainerView != null) {
            ImageView imageView = (ImageView) mSplashContainerView.findViewById(R.id.splash_animator_image_view);
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.splash_animator_image_list);
            imageView.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }
    }

    private void initSplashContainerView() {
        // Inflated with no parent, so no layout params are taken from a root.
        mSplashContainerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_splash, null);
        Typeface typeface = getSplashTypeface();
        // The three text views keep their default typeface when the asset font fails to load.
        if (typeface != null) {
            TextView title1 = (TextView) mSplashContainerView.findViewById(R.id.title1);
            TextView title2 = (TextView) mSplashContainerView.findViewById(R.id.title2);
            TextView loading = (TextView) mSplashContainerView.findViewById(R.id.loading);
            title1.setTypeface(typeface);
            title2.setTypeface(typeface);
            loading.setTypeface(typeface);
        }
    }

    private Typeface getSplashTypeface() {
        String fontPath = "fonts/arialroundedbold.ttf";
        Typeface typeface = null;
        // createFromAsset throws when the asset is missing or unreadable; the exception is
        // swallowed and null is returned.
        try{
            typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
        }catch (Exception e) {

        }
        return typeface;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume, so a change of input method made while the activity was paused
        // is picked up.
        mShowSetupWizardManager.checkShowActivateLayout(!checkIsCurrentIME());
    }

    @Override
    public void onDestroy() {
        // The manager is unbound before the base class is destroyed, and the ads manager is
        // released afterward only if it was created.
        mShowSetupWizardManager.unbind();
        super.onDestroy();
        if (mAdsManager != null) {
            mAdsManager.destroy();
        }
    }

    @Override
    protected void onStop() {
        mShowSetupWizardManager.stop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, a full-screen ad is shown only when the ads manager exists
        // and holds one.
        if (mAdsManager != null && mAdsManager.getFullScreenAds() != null) {
            mAdsManager.getFullScreenAds().showAds(getApplicationContext());
        }
    }

    private void loadFullscreenAds(Context context) {
        // Created lazily on the first call and reused on later calls.
        if (mAdsManager == null) {
            mAdsManager = new LoadAdsManager();
        }
        mAdsManager.loadFullscreenAds(context, "fb");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mShowSetupWizardManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mShowSetupWizardManager.onNewIntent(intent);
    }
}
