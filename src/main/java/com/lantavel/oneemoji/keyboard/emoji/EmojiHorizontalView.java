/*
 * Hosts the emoji keyboard page. It sizes and fills a RichScrollContainer with the current emoji
 * theme's pages and four rich choice tabs, then acts on the container's callbacks. Emoji, text and
 * GIF picks go to the KeyboardActionListener as text. The left button sends the alpha-switch code,
 * and the right button and its repeat send delete. Sticker picks are resolved to image files and
 * handed to the EmojiListener. A suggested emoji package can be offered through a lazily built
 * dialog that either opens its install flow or makes it the current theme and reloads the pages.
 * onFinishInflate sets the container, resources, sizes and page list, so it must run before any
 * other method here.
 */
package com.lantavel.oneemoji.keyboard.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.analytics.module.AnalyticWrapper;
import com.landeza.data.GifItemData;
import com.landeza.sticker.StickerViewData;
import com.landeza.utils.StickerUtils;
import com.lantavel.barley.common.AudioAndHapticFeedbackManager;
import com.lantavel.common.hev.data.EmojiDataFactory;
import com.lantavel.common.hev.data.EmojiPagerData;
import com.lantavel.common.hev.data.EmojiThemeManager;
import com.lantavel.common.hev.data.EmojiViewData;
import com.lantavel.common.hev.view.HorizontalEmojiView;
import com.lantavel.common.hev.view.RepeatButton;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.common.rich.RichChoice;
import com.lantavel.common.rich.RichHolderArtEmoji;
import com.lantavel.common.rich.RichHolderGif;
import com.lantavel.common.rich.RichHolderSticker;
import com.lantavel.common.rich.RichHolderYanText;
import com.lantavel.common.rich.RichScrollContainer;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.KeyboardActionListener;
import com.lantavel.oneemoji.latin.LatinIME;
import com.lantavel.oneemoji.latin.theme.SuggestDialog;
import com.lantavel.oneemoji.latin.theme.SuggestEmojiTheme;
import com.lantavel.oneemoji.latin.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class EmojiHorizontalView extends LinearLayout implements SuggestDialog.SuggestDialogListener,
        RichScrollContainer.RichEmojiListener, RepeatButton.RepeatListener {

    /**
     * Receives sticker image files from onRichEmojiItemClick; only stickers whose type is "gif" or
     * "png" reach it.
     */
    public interface EmojiListener {
        void shareImageFile(File file);

    }

    private static final String SUGGEST_TITLE_TEXT = "One Message 7";
    private static final String SUGGEST_ID = "oneemoji_emojiview";
    private static final String DIALOG_YES_DOWNLOAD = "Download";
    private static final String DIALOG_YES_ENABLE = "Enable";
    private static final String DIALOG_NO = "Later";
    private static final String DIALOG_TITLE = "Android 6.0 New Emoji";
    private static final String DIALOG_MESSAGE = "New emoji plugin, Support Android 6.0 New Emoji like Middle Finger, Taco, Nerd Face...";

    /**
     * The title package never changes in this class, while the view package may be replaced in
     * onFinishInflate by an online value.
     */
    private static final String DEFAULT_EMOJI_TITLE_SUGGEST_PKG = "com.heyemoji.onemms.flat";
    private static final String DEFAULT_EMOJI_VIEW_SUGGEST_PKG = "com.hevdata.googleemoji";

    private String mEmojiTitleSuggestPkg = DEFAULT_EMOJI_TITLE_SUGGEST_PKG;
    private String mEmojiViewSuggestPkg = DEFAULT_EMOJI_VIEW_SUGGEST_PKG;

    /**
     * All three are set in onFinishInflate and later size the suggest dialog.
     */
    private int mDialogPadding, mKeyboardHeight, mKeyboardWidth;

    /**
     * Built on the first suggest click and reused after that.
     */
    private SuggestDialog mSuggestDialog;

    /**
     * Theme package name the current pages were loaded for; checkChangeOrResetEmoji compares it
     * with the stored theme to detect a switch.
     */
    private String mEmojiTheme;
    /**
     * The same list object is handed to the container and the manager, and it is the lock for
     * clearEmojiPagerDataList; it is replaced only after a theme change.
     */
    private ArrayList<EmojiPagerData> mEmojiPagerDataList;

    private RichScrollContainer mRichScrollContainer;

    private Resources mRes;

    private EmojiListener mEmojiListener;
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private final UpdateEmojiHorizontalViewManager mEmojiHorizontalViewManager = new UpdateEmojiHorizontalViewManager();

    public EmojiHorizontalView(Context context) {
        super(context);
    }

    public EmojiHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isInstallEmojiTitleSuggestPkg() {
        return SuggestInfoUtils.isApkInstalled(getContext().getApplicationContext(),
                mEmojiTitleSuggestPkg);
    }

    private boolean isInstallEmojiViewSuggestPkg() {
        return SuggestInfoUtils.isApkInstalled(getContext().getApplicationContext(), mEmojiViewSuggestPkg);
    }

    /**
     * True only when the stored current theme is exactly the suggested view package, so an
     * installed but unselected package still counts as not enabled.
     */
    private boolean isEnableEmojiViewSuggestPkg() {
        return EmojiThemeManager.getCurrentTheme(getContext()).equals(mEmojiViewSuggestPkg);
    }

    /**
     * Returns "_" plus the text after the last dot, so "com.lantavel.oneemoji" gives "_oneemoji".
     * A null name or one with no dot gives "", and a trailing dot gives just "_".
     */
    private String getSuffix(String pkg) {
        String suffix = "";
        if (pkg == null) {
            return suffix;
        }

        int index = pkg.lastIndexOf(".");

        // lastIndexOf never returns a value at or past the length, so the second test always holds
        // once a dot is found.
        if ((index > -1) && (index < pkg.length())) {
            suffix = "_" + pkg.substring(index + 1, pkg.length());
        }

        return suffix;
    }

    @Override
    protected void onFinishInflate() {
        // The key ends with the host package suffix: for "com.lantavel.oneemoji" it is
        // "emojiplugin_suggest_pkg_oneemoji", and a non-empty value overrides the default view
        // package.
        final String umengSuggestPkg = AnalyticWrapper.getOnlineKeyValue(getContext(),
                "emojiplugin_suggest_pkg" + getSuffix(getContext().getPackageName()));

        if (null != umengSuggestPkg && !umengSuggestPkg.isEmpty()) {
            mEmojiViewSuggestPkg = umengSuggestPkg;
        }
        SuggestEmojiTheme suggestEmojiTheme = new SuggestEmojiTheme(getContext());
        Drawable emojiLinkAppIcon = null;
        // Finds the icon of the suggested view package among the suggested themes; if none
        // matches, null is passed to setSuggestEmoji below.
        for (int i = 0; i < suggestEmojiTheme.mSuggestEmojiThemeArray.length; i++) {
            if (suggestEmojiTheme.mSuggestEmojiThemeArray[i].mPkg.equals(mEmojiViewSuggestPkg)) {
                emojiLinkAppIcon = suggestEmojiTheme.mSuggestEmojiThemeArray[i].mIcon;
                break;
            }
        }
        this.mRichScrollContainer = (RichScrollContainer) findViewById(R.id.RichScrollContainer);
        this.mRes = getContext().getResources();
        Drawable emojiCircleDrawable = this.mRes.getDrawable(R.drawable.emoji_circle);
        this.mKeyboardWidth = ResourceUtils.getDefaultKeyboardWidth(this.mRes);
        // Covers the whole view, not just the keys: for example 600 px keys + a 100 px strip + 10
        // px top and bottom padding gives 720.
        this.mKeyboardHeight = ResourceUtils.getDefaultKeyboardHeight(this.mRes)
                + this.mRes.getDimensionPixelSize(R.dimen.config_suggestions_strip_height)
                + this.getPaddingTop() + this.getPaddingBottom();
        this.mDialogPadding = (int) this.mRes.getDimension(R.dimen.emoji_hev_dialog_padding);
        this.mEmojiTheme = EmojiThemeManager.getCurrentTheme(getContext());
        this.mEmojiPagerDataList = EmojiThemeManager.loadCurrentEmojiData(getContext());
        // The suggest entry shows when the package is missing, or installed but not the current
        // theme.
        if (!isInstallEmojiViewSuggestPkg() || !isEnableEmojiViewSuggestPkg()) {
            this.mRichScrollContainer.setEnableSuggestEmoji(true);
            this.mRichScrollContainer.setSuggestEmoji(emojiLinkAppIcon);
        }

        if (!isInstallEmojiTitleSuggestPkg()) {
            this.mRichScrollContainer.setEnableSuggestTitle(true);
            this.mRichScrollContainer.setSuggestTitleViewText(SUGGEST_TITLE_TEXT,
                    this.mRes.getColorStateList(R.color.emoji_title_link));
        }

        this.mRichScrollContainer.setRichEmojiListener(this);
        this.mRichScrollContainer.setWidth(this.mKeyboardWidth);
        this.mRichScrollContainer.setHeight(this.mKeyboardHeight);
        this.mRichScrollContainer.setEmojiViewData(this.mEmojiPagerDataList);
        this.mRichScrollContainer.setEmojiThemePkgName(this.mEmojiTheme);
        this.mRichScrollContainer.setIndicatorItemBackground(emojiCircleDrawable);
        this.mRichScrollContainer.setEmojiSkinEnable(true);

        // Must follow the findViewById above, since the choices are set on mRichScrollContainer.
        createRichChoices();

        // Holding the right button then calls onRepeat, which sends repeated deletes; 200 is
        // passed along to the button.
        if (this.mRichScrollContainer.getIndicatorRightView() instanceof RepeatButton) {
            ((RepeatButton) this.mRichScrollContainer.getIndicatorRightView()).setRepeatListener(
                    this, 200);
        }
    }

    public void updateRichScrollContainerTheme(Drawable emojiBgThemeDrawable) {
        this.mEmojiHorizontalViewManager.updateRichScrollContainerTheme(getContext(), emojiBgThemeDrawable, this.mRichScrollContainer, mEmojiPagerDataList);
    }

    /**
     * Releases the container first, then empties the shared page lists, then the manager.
     */
    public void release() {
        this.mRichScrollContainer.release();
        /* release not use cache */
        clearEmojiPagerDataList();
        /* release not use cache end */
        this.mEmojiHorizontalViewManager.release();
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    /**
     * Each pager's inner view list is emptied as well, not just dropped from the outer list, so
     * any other holder of those inner lists sees them empty.
     */
    public void clearEmojiPagerDataList() {
        synchronized (mEmojiPagerDataList) {
            for (int i = 0; i < mEmojiPagerDataList.size(); ++i) {
                mEmojiPagerDataList.get(i).mViewDatas.clear();
            }
            mEmojiPagerDataList.clear();
        }
    }

    public HorizontalEmojiView getEmojiView() {
        return null;
    }

    public void saveRecentlyPager() {
        this.mRichScrollContainer.saveRecentlyPager();
    }

    /**
     * When installed, the package becomes the current theme and the recent file is cleared before
     * checkChangeOrResetEmoji reloads the pages; otherwise the install flow opens with the host
     * package and SUGGEST_ID.
     */
    @Override
    public void onYesBtnClick() {
        if (isInstallEmojiViewSuggestPkg()) {
            EmojiThemeManager.saveCurrentTheme(getContext(), mEmojiViewSuggestPkg);
            EmojiDataFactory.clearRecentJsonFile(getContext());
            checkChangeOrResetEmoji();
        } else {
            SuggestInfoUtils.goToInstallApk(getContext(), mEmojiViewSuggestPkg,
                    getContext().getPackageName(), SUGGEST_ID);
        }
        // The dialog is dismissed on both paths; it is non-null here because only a created dialog
        // has this view as its listener.
        mSuggestDialog.dismiss();
    }

    @Override
    public void onNoBtnClick() {
        mSuggestDialog.dismiss();
    }

    /**
     * Reports the same installed check that makes onYesBtnClick enable the package instead of
     * installing it.
     */
    @Override
    public boolean showEnableText() {
        return isInstallEmojiViewSuggestPkg();
    }

    /**
     * The dialog is inset by the padding on each side: a 1080 px keyboard with 40 px padding gives
     * a 1000 px wide dialog.
     */
    private void createSuggestDialog() {
        if (mSuggestDialog == null) {
            mSuggestDialog = new SuggestDialog(getContext(), 0, this.mDialogPadding,
                    this.mKeyboardWidth - this.mDialogPadding * 2, this.mKeyboardHeight - this.mDialogPadding * 2);

            mSuggestDialog.setInfo(DIALOG_TITLE, DIALOG_MESSAGE,
                    this.mRes.getDrawable(R.drawable.ios9_emoji), DIALOG_YES_DOWNLOAD,
                    DIALOG_YES_ENABLE, DIALOG_NO);
            mSuggestDialog.setListener(this);
            Window window = mSuggestDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Ties the dialog to this view's window token, so it can only be shown while the view
            // is attached.
            lp.token = this.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            // Inverts how the focusable dialog relates to the input method, so showing it does not
            // make it an input method target.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void dismissSuggestDialog() {
        if (mSuggestDialog != null && mSuggestDialog.isShowing()) {
            mSuggestDialog.dismiss();
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * Once the suggested package is active, the suggest entry is hidden; nothing here shows it
     * again.
     */
    public void checkChangeOrResetEmoji() {
        if (isInstallEmojiViewSuggestPkg() && isEnableEmojiViewSuggestPkg()) {
            this.mRichScrollContainer.setEnableSuggestEmoji(false);
        }
        String currentEmojiTheme = EmojiThemeManager.getCurrentTheme(getContext());
        boolean isChange = false;
        // A null stored theme counts as no change and keeps the current pages.
        if (null != currentEmojiTheme && !this.mEmojiTheme.equals(currentEmojiTheme)) {
            this.mEmojiTheme = currentEmojiTheme;
            isChange = true;
        }
        if (isChange) {
            // The old lists are emptied, and the recent file removed, before the reference is
            // replaced with freshly loaded data.
            clearEmojiPagerDataList();
            this.mRichScrollContainer.clearRecentJsonFile();
            this.mEmojiPagerDataList = EmojiThemeManager.loadCurrentEmojiData(getContext());
            this.mRichScrollContainer.resetEmojiViewData(mEmojiPagerDataList);
            this.mRichScrollContainer.setEmojiThemePkgName(EmojiThemeManager.getCurrentTheme(getContext()));
        }
    }

    /**
     * Closes any open skin popup and saves the recent page when input ends.
     */
    public void finishInputView() {
        this.mRichScrollContainer.skinPopupWindowDismiss();
        saveRecentlyPager();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Every exception is caught and ignored, so if onTextInput throws, no haptic or audio feedback
     * plays.
     */
    @Override
    public void onEmojiItemClick(View v, EmojiViewData emoji) {
        try {
            this.mKeyboardActionListener.onTextInput(emoji.mCoding);
            AudioAndHapticFeedbackManager.getInstance(getContext()).hapticAndAudioFeedback(LatinIME.CODE_ALPHA_FROM_EMOJI, v);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRichEmojiItemClick(View v, Object richObj) {
        // Strings are inserted as-is, and a GIF inserts its URL text only when mUrl is set.
        if (richObj instanceof String) {
            this.mKeyboardActionListener.onTextInput(richObj.toString());
        } else if (richObj instanceof GifItemData) {
            GifItemData temp = (GifItemData) richObj;

            if (temp.mUrl != null) {
                this.mKeyboardActionListener.onTextInput(temp.mUrl.toString());
            }
        } else if (richObj instanceof StickerViewData) {
            try {
                StickerViewData temp = (StickerViewData) richObj;

                // With no EmojiListener set, sticker picks do nothing.
                if (mEmojiListener != null) {

                    // Types other than "gif" and "png" send nothing, and a null type throws and
                    // lands in the catch below.
                    if (temp.mImageType.equals("gif")) {
                        File file = StickerUtils.getGifFile(
                                getContext(), temp.mPkgName, temp.mImgName);
                        mEmojiListener.shareImageFile(file);
                    } else if (temp.mImageType.equals("png")) {
                        File file = StickerUtils.getPngFile(
                                getContext(), temp.mPkgName, temp.mImgName);
                        mEmojiListener.shareImageFile(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the dialog on first use; later clicks show the same instance.
     */
    @Override
    public void onEmojiSuggestClick(View view) {
        createSuggestDialog();

        mSuggestDialog.show();

    }

    /**
     * Sends the alpha-switch code as a press followed by a release, with both coordinates passed
     * as -1.
     */
    @Override
    public void onLeftButtonClick(View view) {
        this.mKeyboardActionListener.onCodeInput(LatinIME.CODE_ALPHA_FROM_EMOJI,
                -1, -1, false  /* isMultiTap */);
        this.mKeyboardActionListener.onReleaseKey(LatinIME.CODE_ALPHA_FROM_EMOJI, false  /* withSliding */);
    }

    @Override
    public void onRightButtonClick(View view) {
        // Sends one delete per tap; held deletes come from onRepeat.
        this.mKeyboardActionListener.onCodeInput(LatinIME.CODE_DELETE,
                -1, -1, false  /* isMultiTap */);
    }

    @Override
    public void onTitleSuggestClick(View view) {
        // Acts only while the title package is missing; once it is installed, clicks do nothing.
        if (!isInstallEmojiTitleSuggestPkg()) {
            SuggestInfoUtils.goToInstallApk(getContext(), mEmojiTitleSuggestPkg,
                    getContext().getPackageName(), SUGGEST_ID);
        }
    }

    @Override
    public void onRepeat(View v, long holdDuration, int repeatcount) {
        this.mKeyboardActionListener.onCodeInput(LatinIME.CODE_DELETE,
                -1, -1, false  /* isMultiTap */);
    }

    /**
     * Builds the sticker, GIF, yan text and art emoji choices in that order, and that array order
     * is what the container receives.
     */
    private void createRichChoices() {
        //-------------STICKER-----------------
        final RichHolderSticker stickerChoice = new RichHolderSticker(getContext());
        // Sticker, yan text and art emoji switch to the simple indicator, while the GIF choice
        // keeps its default indicator.
        stickerChoice.setIndicatorVisibility(View.GONE);
        stickerChoice.setSimpleIndicatorVisibility(View.VISIBLE);

        final RichHolderGif gifChoice = new RichHolderGif(getContext());

        final RichHolderYanText yanTextChoice = new RichHolderYanText(getContext());
        yanTextChoice.setIndicatorVisibility(View.GONE);
        yanTextChoice.setSimpleIndicatorVisibility(View.VISIBLE);

        final RichHolderArtEmoji artEmojiChoice = new RichHolderArtEmoji(getContext());
        artEmojiChoice.setIndicatorVisibility(View.GONE);
        artEmojiChoice.setSimpleIndicatorVisibility(View.VISIBLE);

        RichChoice[] richChoiceList = {stickerChoice, gifChoice, yanTextChoice, artEmojiChoice};

        //-------------STICKER--------------------

        String[] stickerNameSets = getResources().getStringArray(R.array.internal_sticker_prefix);

        // Local stickers are set from the resource prefix list before the choices reach the
        // container.
        stickerChoice.setLoadLocalSticker(stickerNameSets);
        mRichScrollContainer.setRichChoices(richChoiceList);
    }
}
