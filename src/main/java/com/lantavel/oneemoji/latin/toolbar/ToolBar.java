/*
 * Row of four tool buttons above the keyboard that switches which of the main keyboard view, the
 * GIF pager, the function pager and the hot-theme pager is visible, and keeps the result in a mode
 * field. Callers must pass those views to init() before setKeyboard() and before any tap, because
 * onClick and release() call the pagers directly. setKeyboard() stores sizes and resets to normal
 * mode. The GIF key toggles between normal and cover mode, while the settings and hot-theme keys
 * toggle their own pager against the keyboard. Text picked in the GIF pager comes back through
 * onCommitText to the ToolBarListener.
 */
package com.lantavel.oneemoji.latin.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.analytics.module.TrackerSingleInstance;
import com.lantavel.barley.common.FunctionPager;
import com.lantavel.barley.common.HotThemePager;
import com.lantavel.barley.common.ThemeManager;
import com.lantavel.barley.common.ga.TrackerHelper;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.Keyboard;
import com.lantavel.oneemoji.keyboard.MainKeyboardView;
import com.lantavel.oneemoji.latin.LatinIME;
import com.lantavel.oneemoji.latin.settings.Settings;
import com.lantavel.oneemoji.latin.settings.SettingsActivity;
import com.lantavel.oneemoji.latin.settings.SettingsValues;
import com.lantavel.oneemoji.latin.suggestions.SuggestionStripView;
import com.lantavel.oneemoji.latin.theme.themecontainer.NewThemeKeyboardActivity;

public class ToolBar extends RelativeLayout implements View.OnClickListener, GifPager.GifPagerListener {
	/**
	 * The mode stays ERROR_MODE until setNormalMode runs with its views present; in that state the
	 * GIF key inflates its pager but switches nothing.
	 */
	public static final int ERROR_MODE = -1;
	public static final int NORMAL_MODE = 0; // keyboard mode ..
	public static final int COVER_MODE = 1; // cover keyboard mode .
	public static final int FULL_SCREEN_MODE = 2; // full screen mode .

	private int mMode = ERROR_MODE;
	private ImageButton mThemeSettingKey;
	/**
	 * Read in the constructor and recycled at the end of onFinishInflate, so icon fallbacks may
	 * read it only during inflation.
	 */
	private TypedArray mKeyboardAttr;
	private ImageButton mVoiceKey; // also be shortCut key
	private ImageButton mGifKey;
	private ImageButton mHotThemeKey;
	private GifPager mGifPager;
	private MainKeyboardView mMainKeyboardView;

	/**
	 * Set in setKeyboard to the strip height plus the keyboard's occupied height.
	 */
	private int mCoverMainKeyboardHeight; // toolbar + mainkeyboard ..
	private int mFullScreenHeight; // todo this full screen height
	/**
	 * Holds the keyboard's occupied height, copied in setKeyboard.
	 */
	private int mNormalButtonMargin; // only mainkeyboard to top;
	private int mNormalHeight; // only toolbar's height

	private FunctionPager mFunctionPager;
	private HotThemePager mHotThemePager; // hot theme List ..

	private Keyboard mKeyboard;
	private ToolBarListener mToolBarListener;
	private SuggestionStripView.Listener mSuggestionListener;

	public ToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Keyboard styleable values come from the layout attributes, then the defStyle theme
		// attribute, then the SuggestionStripView style; every icon fallback below reads from this
		// array.
		mKeyboardAttr = context.obtainStyledAttributes(attrs, R.styleable.Keyboard, defStyle,
				R.style.SuggestionStripView);
	}

	public ToolBar(Context context, AttributeSet attrs) {
		// The two-argument form used by layout inflation takes its defaults from the suggestion
		// strip style attribute.
		this(context, attrs, R.attr.suggestionStripViewStyle);
	}

	// Method from super class
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These IDs must exist in the inflated layout, or the icon and listener calls below throw
		// on a null button.
		mThemeSettingKey = (ImageButton) findViewById(R.id.tool_settings_key);
		mVoiceKey = (ImageButton) findViewById(R.id.tool_voice_key);
		mGifKey = (ImageButton) findViewById(R.id.tool_gif_key);
		mHotThemeKey = (ImageButton) findViewById(R.id.tool_hot_theme_key);
        // There are three icon paths. A third-party theme loads unprefixed resource names through
        // applyToolBarIcon. A wallpaper theme builds names from its key background style, so a
        // style "dark" would look up internal_dark_sym_keyboard_tool_bar_icon_menu. Any other
        // theme uses the styled attributes directly.
        if (ThemeManager.isThirdTheme(getContext())) {
            applyToolBarIcon(getContext());
        } else {
            if (ThemeManager.get(getContext()).isWallpaperTheme()) {
                String keyStyle = ThemeManager.get(getContext()).getKeyBgStyle();

                Drawable iconSettingDrawable = ThemeManager.getDrawableRes(getContext(),
                        "internal_" + keyStyle + "_sym_keyboard_tool_bar_icon_menu");
                Drawable iconGifDrawable = ThemeManager.getDrawableRes(getContext(),
                        "internal_" + keyStyle + "_sym_keyboard_tool_bar_icon_gif");
                Drawable iconVoiceDrawable = ThemeManager.getDrawableRes(getContext(),
                        "internal_" + keyStyle + "_sym_keyboard_tool_bar_icon_voice");
                Drawable iconHotThemeDrawable = ThemeManager.getDrawableRes(getContext(),
                        "internal_" + keyStyle + "_sym_keyboard_tool_bar_icon_theme");

                // Each icon missing from the wallpaper theme falls back to its styled attribute on
                // its own, so themes may supply any subset.
                if (iconSettingDrawable != null) {
                    mThemeSettingKey.setImageDrawable(iconSettingDrawable);
                } else {
                    iconSettingDrawable = mKeyboardAttr
                            .getDrawable(R.styleable.Keyboard_iconSettingsKey);
                    mThemeSettingKey.setImageDrawable(iconSettingDrawable);
                }

                if (iconGifDrawable != null) {
                    mGifKey.setImageDrawable(iconGifDrawable);
                } else {
                    iconGifDrawable = mKeyboardAttr.getDrawable(R.styleable.Keyboard_iconGif);
                    mGifKey.setImageDrawable(iconGifDrawable);
                }

                if (iconVoiceDrawable != null) {
                    mVoiceKey.setImageDrawable(iconVoiceDrawable);
                } else {
                    iconVoiceDrawable = mKeyboardAttr
                            .getDrawable(R.styleable.Keyboard_iconShortcutKey);
                    mVoiceKey.setImageDrawable(iconVoiceDrawable);
                }

                if (iconHotThemeDrawable != null) {
                    mHotThemeKey.setImageDrawable(iconHotThemeDrawable);
                } else {
                    iconHotThemeDrawable = mKeyboardAttr
                            .getDrawable(R.styleable.Keyboard_iconHotTheme);
                    mHotThemeKey.setImageDrawable(iconHotThemeDrawable);
                }
            } else {
                Drawable iconSettingDrawable = mKeyboardAttr
                        .getDrawable(R.styleable.Keyboard_iconSettingsKey);
                Drawable iconVoiceDrawable = mKeyboardAttr
                        .getDrawable(R.styleable.Keyboard_iconShortcutKey);
                Drawable iconGifDrawable = mKeyboardAttr.getDrawable(R.styleable.Keyboard_iconGif);
                Drawable iconHotTheme = mKeyboardAttr.getDrawable(R.styleable.Keyboard_iconHotTheme);

                mThemeSettingKey.setImageDrawable(iconSettingDrawable);
                mVoiceKey.setImageDrawable(iconVoiceDrawable);
                mGifKey.setImageDrawable(iconGifDrawable);
                mHotThemeKey.setImageDrawable(iconHotTheme);
            }
        }

        // Recycled once here, so the array must not be read afterwards; applyToolBarIcon and every
        // fallback must run above this line.
        mKeyboardAttr.recycle();

        // This toolbar handles all four clicks itself, telling keys apart by reference in onClick.
        mThemeSettingKey.setOnClickListener(this);
		mVoiceKey.setOnClickListener(this);
		mGifKey.setOnClickListener(this);
		mHotThemeKey.setOnClickListener(this);
	}

	private void applyToolBarIcon(Context context) {
        Drawable iconSettingDrawable = ThemeManager.getDrawableRes(context,
                "sym_keyboard_tool_bar_icon_menu");
        Drawable iconGifDrawable = ThemeManager.getDrawableRes(context,
                "sym_keyboard_tool_bar_icon_gif");
        Drawable iconVoiceDrawable = ThemeManager.getDrawableRes(context,
                "sym_keyboard_tool_bar_icon_voice");
        Drawable iconHotThemeDrawable = ThemeManager.getDrawableRes(context,
                "sym_keyboard_tool_bar_icon_theme");

        if (iconSettingDrawable != null) {
            mThemeSettingKey.setImageDrawable(iconSettingDrawable);
        } else {
            iconSettingDrawable = mKeyboardAttr
                    .getDrawable(R.styleable.Keyboard_iconSettingsKey);
            mThemeSettingKey.setImageDrawable(iconSettingDrawable);
        }

        if (iconHotThemeDrawable != null) {
            mHotThemeKey.setImageDrawable(iconHotThemeDrawable);
        } else {
            iconHotThemeDrawable = mKeyboardAttr
                    .getDrawable(R.styleable.Keyboard_iconHotTheme);
            mHotThemeKey.setImageDrawable(iconHotThemeDrawable);
        }

        if (iconGifDrawable != null) {
            mGifKey.setImageDrawable(iconGifDrawable);
        } else {
            // Only the third-party-theme branch of onFinishInflate calls this, so this check is
            // expected to pass and the GIF fallback is the bundled white icon.
            if (ThemeManager.isThirdTheme(context)) {
                mGifKey.setImageDrawable(getResources().getDrawable(R.drawable.ic_gif_white));
            } else {
                mGifKey.setImageDrawable(
                        mKeyboardAttr.getDrawable(R.styleable.Keyboard_iconGif));
            }
        }
        if (iconVoiceDrawable != null) {
            mVoiceKey.setImageDrawable(iconVoiceDrawable);
        } else {
            iconVoiceDrawable = mKeyboardAttr.getDrawable(R.styleable.Keyboard_iconShortcutKey);
            mVoiceKey.setImageDrawable(iconVoiceDrawable);
        }
    }

	public void release() {
		// Requires init() to have run; GifPager's release does nothing before its own init.
		mGifPager.release();
		mFunctionPager.release();
		mHotThemePager.release();
	}

	// Method for outside class
	// Set Views(Pager) which you wanna init;
	public void init(HotThemePager hotThemePager, FunctionPager pager, GifPager gifPager, 
		MainKeyboardView mainKeyboardView) {
		this.mHotThemePager = hotThemePager;
		this.mFunctionPager = pager;
		this.mGifPager = gifPager;
		this.mMainKeyboardView = mainKeyboardView;

		// Registers this toolbar so GIF picks and exits come back through onCommitText and
		// onExitPager; the pagers are also handed the activity classes for settings and new
		// themes.
		mGifPager.setToolPickerListener(this);
		mFunctionPager.setSettingCls(SettingsActivity.class);
		mFunctionPager.setNewThemeCls(NewThemeKeyboardActivity.class);
		mHotThemePager.setNewThemeCls(NewThemeKeyboardActivity.class);
	}

	// size setting keyboard's related;
	public void setKeyboard(Keyboard keyboard) {
		// A null keyboard leaves sizes, mode and child pagers unchanged.
		if (keyboard == null) {
			return;
		}

		this.mKeyboard = keyboard;

		// Example: a 40 px strip and a keyboard occupying 250 px give mNormalHeight 40,
		// mNormalButtonMargin 250 and mCoverMainKeyboardHeight 290.
		mNormalHeight = (int) getResources().getDimension(R.dimen.config_suggestions_strip_height);
		mNormalButtonMargin = keyboard.mOccupiedHeight;
		mCoverMainKeyboardHeight = mNormalHeight + mNormalButtonMargin;

		// Every keyboard change returns to normal mode and hides any open pager; if init() has not
		// run, setNormalMode returns early and the mode is left as it was.
		setNormalMode();

		// size child pagers to the keyboard
		if (mGifPager != null) {
			mGifPager.setKeyboard(keyboard);
		}
		if (mFunctionPager != null) {
			mFunctionPager.setKeyboard(keyboard.mOccupiedWidth, keyboard.mOccupiedHeight);
		}
		if (mHotThemePager != null) {
			mHotThemePager.setKeyboard(keyboard.mOccupiedWidth, keyboard.mOccupiedHeight);
		}
	}

	// when you wanna to set NormalMode .
	private void setNormalMode() {
		// The guard checks three views, but mFunctionPager is used below too, so init() must have
		// supplied it.
		if (mGifPager == null || mMainKeyboardView == null || mHotThemePager == null) {
			return;
		}

		// INVISIBLE rather than GONE keeps each hidden view's layout space, so switching does not
		// resize the toolbar's parent.
		mGifPager.setVisibility(View.INVISIBLE);
		mHotThemePager.setVisibility(View.INVISIBLE);
		mMainKeyboardView.setVisibility(View.VISIBLE);
		mFunctionPager.setVisibility(View.INVISIBLE);

		mMode = NORMAL_MODE;
	}

	// when you wanna to set CoverMode .
	private void setCoverMode() {

		if (mGifPager == null || mMainKeyboardView == null || mHotThemePager == null) {
			return;
		}
		mGifPager.setVisibility(View.VISIBLE);
		mHotThemePager.setVisibility(View.INVISIBLE);
		mMainKeyboardView.setVisibility(View.INVISIBLE);
		mFunctionPager.setVisibility(View.INVISIBLE);

		mMode = COVER_MODE;
		// Categories load after the pager is shown; GifPager skips this when not inflated, and
		// onClick calls init first to prevent that.
		mGifPager.refreshCategoryData();
	}

	// when you wanna set FullScreen Mode .
	private void setFullScreenMode() {
		mMode = NORMAL_MODE;
	}

	public interface ToolBarListener {
		void onCommitText(String text);
	}

	public void setListener(ToolBarListener listener) {
		mToolBarListener = listener;
	}

	public void setSuggestionListener(SuggestionStripView.Listener listener) {
		mSuggestionListener = listener;
	}

	// update voiceKey visibility
	public void updateVisibility() {
		// The current settings snapshot is read on each call; with none loaded, the voice key
		// keeps its earlier visibility.
		final SettingsValues currentSettings = Settings.getInstance().getCurrent();
		if (currentSettings != null) {
			mVoiceKey.setVisibility(currentSettings.mShowsVoiceInputKey ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	// GifPagerListener method
	@Override
	public void onCommitText(String text) {
		if (mToolBarListener != null) {
			mToolBarListener.onCommitText(text);
		}
	}

	@Override
	public void onExitPager() {
		// An exit from the GIF pager restores the keyboard only while cover mode is active; in any
		// other mode it is ignored.
		if (mMode == COVER_MODE) {
			setNormalMode();
		}
	}

	// OnClickListener method
	@Override
	public void onClick(View view) {
		// The settings and hot-theme keys toggle: a second tap on the visible pager brings back
		// the keyboard. Both leave mMode at NORMAL_MODE even while their pager covers the
		// keyboard, so a following GIF tap enters cover mode and hides them.
		if (view == mThemeSettingKey) {
			TrackerHelper.sendToolbarSetting(TrackerSingleInstance.get(getContext()));
			
			// The function pager is inflated on the first tap only.
			if (!mFunctionPager.isInit()) {
				mFunctionPager.init();
			}
			if (mFunctionPager.getVisibility() == View.VISIBLE) {
				mFunctionPager.setVisibility(View.INVISIBLE);
				mGifPager.setVisibility(View.INVISIBLE);
				mHotThemePager.setVisibility(View.INVISIBLE);
				mMainKeyboardView.setVisibility(View.VISIBLE);
				mMode = NORMAL_MODE;
			} else {
				mFunctionPager.setVisibility(View.VISIBLE);
				mHotThemePager.setVisibility(View.INVISIBLE);
				mGifPager.setVisibility(View.INVISIBLE);
				mMainKeyboardView.setVisibility(View.INVISIBLE);
				mMode = NORMAL_MODE;
			}
		} else if (view == mHotThemeKey) {
			if (mHotThemePager.getVisibility() == View.VISIBLE) {
				mHotThemePager.setVisibility(View.INVISIBLE);
				mFunctionPager.setVisibility(View.INVISIBLE);
				mGifPager.setVisibility(View.INVISIBLE);
				mMainKeyboardView.setVisibility(View.VISIBLE);
				mMode = NORMAL_MODE;
			} else {
				if (!mHotThemePager.isInit()) {
					mHotThemePager.init();
				}
				
				// The shared image loader is resumed before the theme list is shown.
				ImageLoaderWrapper.resumeImageLoader();
				
				mHotThemePager.setVisibility(View.VISIBLE);
				mFunctionPager.setVisibility(View.INVISIBLE);
				mGifPager.setVisibility(View.INVISIBLE);
				mMainKeyboardView.setVisibility(View.INVISIBLE);
				mMode = NORMAL_MODE;
			}
		}

		// This is a separate if chain from the keys above, but each key is a distinct view, so
		// only one branch acts per click.
		if (view == mGifKey) {
			TrackerHelper.sendToolbarGif(TrackerSingleInstance.get(getContext()));

			if (!mGifPager.isInit()) {
				mGifPager.init();
			}
			// The mode test blocks switching before setKeyboard has set a mode.
			if (mGifPager != null && mMode != ERROR_MODE) {
				// From normal, the GIF key enters cover mode and refreshes categories; from any
				// other mode it returns to normal.
				if (mMode == NORMAL_MODE) {
					setCoverMode();
				} else { // COVER_MODE or FULL_SCREEN_MODE
					setNormalMode();
				}
			}
		} else if (view == mVoiceKey) {
			TrackerHelper.sendToolbarVoice(TrackerSingleInstance.get(getContext()));

			// Without a suggestion listener, a voice tap is only recorded by the tracker and sends
			// no key code.
			if (mSuggestionListener != null) {
				// sends the shortcut (voice input) key code
				mSuggestionListener.onCodeInput(LatinIME.CODE_SHORTCUT, -2, -2, false);
			}
		}
	}

}
