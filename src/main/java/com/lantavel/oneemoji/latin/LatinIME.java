package com.lantavel.oneemoji.latin;

import android.content.ClipDescription;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import android.support.v4.content.FileProvider;

import java.io.File;

import com.lantavel.barley.common.FunctionPager;
import com.lantavel.barley.common.HotThemePager;
import com.lantavel.barley.common.ThemeManager;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.Keyboard;
import com.lantavel.oneemoji.keyboard.KeyboardActionListener;
import com.lantavel.oneemoji.keyboard.MainKeyboardView;
import com.lantavel.oneemoji.keyboard.emoji.EmojiHorizontalView;
import com.lantavel.oneemoji.latin.settings.Settings;
import com.lantavel.oneemoji.latin.suggestions.SuggestionStripView;
import com.lantavel.oneemoji.latin.toolbar.GifPager;
import com.lantavel.oneemoji.latin.toolbar.ToolBar;
import com.sms.common.fontpickermodule.FontUtils;

/**
 * The input method service. Its input view is the toolbar over the main keyboard, with the
 * function pager, hot theme pager and GIF pager in the keyboard's place; the emoji key swaps
 * toolbar and keyboard for the emoji panel. What they type goes to the current input connection.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener,
        SuggestionStripView.Listener, ToolBar.ToolBarListener, EmojiHorizontalView.EmojiListener {
    public static final int CODE_DELETE = -5;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_ALPHA_FROM_EMOJI = -14;
    private static final String SUBTYPE_MODE_VOICE = "voice";
    /** The FileProvider of the shared stickers (AndroidManifest.xml, xml/sticker_paths.xml). */
    private static final String STICKER_AUTHORITY_SUFFIX = ".stickers";
    /** The drawable of a third-party theme package that the keyboard takes as its background. */
    private static final String THEME_BACKGROUND = "keyboard_background";

    private ToolBar mToolBar;
    private MainKeyboardView mMainKeyboardView;
    private View mKeyboardArea;
    private EmojiHorizontalView mEmojiView;
    /** The theme and font the input view was built with. */
    private String mLook;

    @Override
    public View onCreateInputView() {
        mLook = currentLook();
        View inputView = getLayoutInflater().inflate(R.layout.input_view, null);
        mToolBar = (ToolBar) inputView.findViewById(R.id.tool_bar);
        mMainKeyboardView = (MainKeyboardView) inputView.findViewById(R.id.main_keyboard_view);
        Keyboard keyboard = new Keyboard(this, R.xml.kbd_qwerty);
        mMainKeyboardView.setKeyboard(keyboard);
        mMainKeyboardView.setKeyboardActionListener(this);

        mToolBar.init((HotThemePager) inputView.findViewById(R.id.hot_theme_pager),
                (FunctionPager) inputView.findViewById(R.id.function_pager),
                (GifPager) inputView.findViewById(R.id.gif_pager), mMainKeyboardView);
        mToolBar.setListener(this);
        mToolBar.setSuggestionListener(this);
        mToolBar.setKeyboard(keyboard);

        mKeyboardArea = inputView.findViewById(R.id.keyboard_area);
        mEmojiView = (EmojiHorizontalView) inputView.findViewById(R.id.emoji_horizontal_view);
        mEmojiView.setKeyboardActionListener(this);
        mEmojiView.setEmojiListener(this);

        Drawable background = getThemeBackground();
        if (background != null) {
            mMainKeyboardView.setBackground(background);
            mEmojiView.updateRichScrollContainerTheme(background.getConstantState().newDrawable());
        }
        mMainKeyboardView.setKeyTypeface(FontUtils.getFont(this, ThemeManager.get(this).getCurrentFont(this)));
        return inputView;
    }

    private String currentLook() {
        return ThemeManager.getThemePkg(this) + "|" + ThemeManager.get(this).getCurrentFont(this);
    }

    /**
     * A built-in theme's colour (its keyboard_theme_drawables entry), or an installed third-party
     * theme's keyboard_background; null for the default look.
     */
    private Drawable getThemeBackground() {
        if (ThemeManager.isThirdTheme(this)) {
            return ThemeManager.getDrawableRes(this, THEME_BACKGROUND);
        }
        String theme = ThemeManager.getThemePkg(this);
        int[] themeIds = getResources().getIntArray(R.array.keyboard_theme_ids);
        for (int i = 0; i < themeIds.length; i++) {
            if (String.valueOf(themeIds[i]).equals(theme)) {
                TypedArray drawables = getResources().obtainTypedArray(R.array.keyboard_theme_drawables);
                Drawable background = drawables.getDrawable(i);
                drawables.recycle();
                return background;
            }
        }
        return null;
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // a theme or font chosen since the input view was built
        if (!TextUtils.equals(mLook, currentLook())) {
            releaseInputView();
            setInputView(onCreateInputView());
        }
        Settings.getInstance().loadSettings(this);
        mToolBar.updateVisibility();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        if (mEmojiView != null) {
            mEmojiView.finishInputView();
        }
    }

    @Override
    public void onDestroy() {
        releaseInputView();
        super.onDestroy();
    }

    private void releaseInputView() {
        if (mToolBar != null) {
            mToolBar.release();
            mEmojiView.dismissSuggestDialog();
            mEmojiView.release();
        }
    }

    // EmojiListener: a sticker file from the emoji panel, handed to the app being typed in.
    @Override
    public void shareImageFile(File file) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        String mimeType = file.getName().endsWith(".gif") ? "image/gif" : "image/png";
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + STICKER_AUTHORITY_SUFFIX, file);
        ic.commitContent(new InputContentInfo(uri, new ClipDescription(file.getName(),
                new String[] {mimeType})), InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    /**
     * Shows the emoji panel in place of the toolbar and keyboard, or the other way round.
     */
    private void showEmojiPanel(boolean show) {
        if (show) {
            mEmojiView.checkChangeOrResetEmoji();
        }
        mEmojiView.setVisibility(show ? View.VISIBLE : View.GONE);
        mToolBar.setVisibility(show ? View.GONE : View.VISIBLE);
        mKeyboardArea.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    // ToolBarListener: a GIF link from the GIF pager.
    @Override
    public void onCommitText(String text) {
        onTextInput(text);
    }

    @Override
    public void onTextInput(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    // KeyboardActionListener and SuggestionStripView.Listener (the toolbar's voice key).
    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isMultiTap) {
        if (primaryCode == CODE_DELETE) {
            deleteOneCharacter();
        } else if (primaryCode == CODE_SHORTCUT) {
            switchToVoiceInput();
        } else if (primaryCode == CODE_EMOJI) {
            showEmojiPanel(true);
        } else if (primaryCode == CODE_ALPHA_FROM_EMOJI) {
            showEmojiPanel(false);
        } else if (primaryCode == '\n') {
            sendKeyChar('\n');
        } else if (primaryCode > 0) {
            onTextInput(new String(Character.toChars(primaryCode)));
        }
    }

    @Override
    public void onReleaseKey(int primaryCode, boolean withSliding) {
    }

    /**
     * Deletes the selection, or else the character before the cursor (both halves of a surrogate
     * pair, such as an emoji).
     */
    private void deleteOneCharacter() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            ic.commitText("", 1);
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        int length = 1;
        if (before != null && before.length() == 2
                && Character.isSurrogatePair(before.charAt(0), before.charAt(1))) {
            length = 2;
        }
        ic.deleteSurroundingText(length, 0);
    }

    /**
     * Switches to the voice subtype of the first enabled input method that offers one; without
     * one, does nothing.
     */
    private void switchToVoiceInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            for (int i = 0; i < imi.getSubtypeCount(); i++) {
                InputMethodSubtype subtype = imi.getSubtypeAt(i);
                if (SUBTYPE_MODE_VOICE.equals(subtype.getMode())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        switchInputMethod(imi.getId(), subtype);
                    } else {
                        imm.setInputMethodAndSubtype(getWindow().getWindow().getAttributes().token,
                                imi.getId(), subtype);
                    }
                    return;
                }
            }
        }
    }
}
