/*
 * A top-anchored preview dialog for trying a keyboard theme. It shows an edit field with the soft
 * keyboard raised, plus buttons that open a theme link, an emoji plugin or its install page, a
 * Facebook page, or a store rating page, and each click closes the dialog. While it is shown, a
 * main-looper Handler schedules a shake of the rate area. Dismissal cancels that shake, drops the
 * pending message, clears the field and notifies an optional DismissListener. releaseReference
 * detaches views and listeners once the owner is done.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.theme.ThemeUtils;

public class ThemeManagerPreviewDialogNouse extends Dialog implements
		View.OnClickListener, DialogInterface.OnDismissListener,DialogInterface.OnShowListener,
		Animator.AnimatorListener{
	private static final String SOURCE_ID = "themepreview";
	private Context mContext;

	private Button mShareButton;
	private Button mMoreTheme;
	private ThemeManagerPreviewDialogEditNouse mEditText;
	private ViewGroup mContentView;
	private DismissListener mDismissListener;

	private String mShareChoose;
	private String mShareTitle;
	private String mShareText;
	private String mFacebookPkg;
	private String mFacebookId;
	private String mFacebookPage;
	private static final String FACEBOOK_ID_URL = "fb://page/";
	private ImageView mIvEmoji;
	private String mMoreThemeLink;
	
	/**
	 * The rate area starts shaking RATE_ANIM_DELAY (500 ms) after the dialog shows and shakes for
	 * 600 ms.
	 */
	private static final long RATE_ANIM_DURATION = 600L;
	private static final int MSG_RATE_ANIM = 100;
	/**
	 * 在线默认emoji安装包名
	 */
	private static final String DEFAULT_EMOJI_PKG = "com.crazygame.emojiplugin.twemoji&referrer=utm_source%3Dkitkat_themepreview_twemoji";
	private static final String DEFAULT_EMOJI_PKG_PREVIEW = "com.crazygame.emojiplugin.twemoji&referrer=utm_source%3Dwhiteblue_themepreview_twemoji";
	private static final String KEY_ONLINE_EMOJI_PKG = "theme_preview_emoji_pkg";
	
	private ObjectAnimator mRateAnim = null;
	private View mRateContainer;
	private TextView mTvRate;
	private Handler mUIHandler = null;
	private String mPreviewPkg = null;
	/**
	 * 主包名
	 */
	private String mPkgName = null;
	/**
	 * emoji包名
	 */
	private String mEmojiPkg = null;
	
	private static final long RATE_ANIM_DELAY = 500L;
	public ThemeManagerPreviewDialogNouse(Context context, boolean releaseVersion) {
		super(context, R.style.PreviewDialogStyle);
		// Only the application context is kept, which is why launchActivity adds
		// FLAG_ACTIVITY_NEW_TASK.
		initDialog(context.getApplicationContext(), releaseVersion);
	}

	
	public void releaseReference() {
		if (null != mContentView) {
			mContentView.removeAllViews();
		}
		// mRateAnim is created in initDialog; once the handler is nulled below, onShow schedules
		// nothing and onDismiss skips removing the message.
		mRateAnim.removeAllListeners();
		setOnDismissListener(null);
		setOnShowListener(null);
		mDismissListener = null;
		mUIHandler = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (null != window) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			if (null != layoutParams) {
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				// Full width and anchored at the top instead of the default centered dialog
				// position.
				layoutParams.gravity = Gravity.TOP;
				window.setAttributes(layoutParams);
			}
			// 0xFFFFFF has a zero alpha byte, so the window background is fully transparent and
			// only the inflated content is visible.
			window.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
		}
	}

	private void initDialog(Context context, boolean releaseVersion) {
		mContext = context.getApplicationContext();
		Resources res = context.getResources();
		mShareChoose = res.getString(R.string.tpd_share_choose);
		mShareTitle = res.getString(R.string.tpd_share_title);
		mShareText = res.getString(R.string.tpd_share_text);
		mFacebookPkg = res.getString(R.string.tpd_facebook_pkg);
		mFacebookId = res.getString(R.string.tpd_facebook_id);
		mFacebookPage = res.getString(R.string.tpd_facebook_emoji_keyboard_page);
		mMoreThemeLink = res.getString(R.string.tpd_more_theme_link);
		mPkgName = mContext.getPackageName();
		mPreviewPkg = null;
		String shareLink;
		// releaseVersion selects both the share link appended to mShareText and the default emoji
		// package; a non-empty online value below still replaces the package.
		if (releaseVersion) {
			shareLink = res.getString(R.string.tpd_share_link);
			mEmojiPkg = DEFAULT_EMOJI_PKG;
		} else {
			shareLink = res.getString(R.string.tpd_share_link_preview);
			mEmojiPkg = DEFAULT_EMOJI_PKG_PREVIEW;
		}
		mShareText += " " + shareLink; // adjust share text
		
		// if we have set emoji-pkg online,then cover it
		String emojiPkg = ThemeUtils.getOnlineKeyValue(context, KEY_ONLINE_EMOJI_PKG);
		if (!TextUtils.isEmpty(emojiPkg)) {
			mEmojiPkg = emojiPkg;
		}

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mContentView = (ViewGroup) inflater.inflate(R.layout.new_tpd_content, null);
		
		// The content view must be set before the findViewById calls below, which search this
		// dialog's window.
		setContentView(mContentView);
		float rateAnimRange = res.getDimensionPixelSize(R.dimen.tpd_rate_anim_range);
		mRateContainer = findViewById(R.id.tpd_rate_container);
		// CycleInterpolator(4) maps time to sin over four cycles, from -1 to 1, so translationX
		// swings between -range and +range four times; e.g. a 10 px range moves the view from -10
		// to 10 px and ends near 0.
		mRateAnim = ObjectAnimator.ofFloat(mRateContainer, "translationX", new float[]{0.0f, rateAnimRange});
		mRateAnim.setInterpolator(new CycleInterpolator(4.0f));
		mRateAnim.setDuration(RATE_ANIM_DURATION);
		mRateAnim.addListener(this);
		mRateContainer.setOnClickListener(this);
		mTvRate = (TextView) findViewById(R.id.tpd_tv_rate);
		mEditText = (ThemeManagerPreviewDialogEditNouse) findViewById(R.id.tpd_try_theme_edit);
		mShareButton = (Button) findViewById(R.id.tpd_btn_share);
		mMoreTheme = (Button) findViewById(R.id.tpd_btn_more);
		mIvEmoji  = (ImageView) findViewById(R.id.tpd_btn_emoji);
		mTvRate.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mMoreTheme.setOnClickListener(this);
		mIvEmoji.setOnClickListener(this);
		setOnDismissListener(this);
		setOnShowListener(this);
		initHandler();
		/**隐藏分享按钮**/
		mShareButton.setVisibility(View.GONE);
	}
	
	private void initHandler() {
		// Bound to the main looper so the animator starts on the UI thread; any message other than
		// MSG_RATE_ANIM is left unhandled.
		mUIHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				boolean ret = false;
				switch (msg.what) {
				case MSG_RATE_ANIM: {
					mRateAnim.start();
					ret = true;
				} 
					break;
				}
				return ret;
			}
		});
	}

	public void setDialogDismissListener(DismissListener l) {
		mDismissListener = l;
	}
	
	public void setPreviewPkg(String pkgName){
		mPreviewPkg=pkgName;
	}
	/**
	 * 判断点击按钮id,根据不同id打开不同的连接
	 */
	@Override
	public void onClick(View v) {
		// Clicks come from the share, more-theme, emoji, rate container and rate text views, so
		// the final else covers the two rate views.
		if (v.equals(mShareButton)) {
			Intent fbIntent = assembleFacebookIntent(mContext);
			launchActivity(mContext, fbIntent);
			dismiss();
		} else if (v.equals(mMoreTheme)) {
			ThemeUtils.rateDirectBrowser(mContext, mMoreThemeLink);
			dismiss();
		} else if (v.equals(mIvEmoji)) {
	/**
	 * 如果已经安装emoji插件，则跳转到emoji插件界面
	 * 如果没有安装emoji插件，则跳转到安装页面
	 */
			boolean alreadyInstall = SuggestInfoUtils.isApkInstalled(mContext, mEmojiPkg);
			// The plugin screen is reached by an explicit component inside this app's own package,
			// not inside the plugin package.
			if (alreadyInstall) {
				Intent intent = new Intent();
			    ComponentName componentName = new ComponentName(mPkgName,"com.lantavel.barley.common.EmojiPluginActivity");
			    intent.setComponent(componentName);
			    launchActivity(mContext, intent);
			} else {
				SuggestInfoUtils.goToInstallApk(mContext,mEmojiPkg,mPkgName,SOURCE_ID);
			}
			dismiss();

		} else {
			// A package set through setPreviewPkg is rated in place of the host app.
			if (null != mPreviewPkg) {
				SuggestInfoUtils.goToRateApk(mContext,mPreviewPkg);
			} else {
				SuggestInfoUtils.goToRateApk(mContext,mPkgName);
			}
			dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		// Attached only after super.show(), so BACK is routed to this dialog only while it is
		// showing; onDismiss detaches it.
		mEditText.setDialog(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager ims = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		ims.showSoftInput(mContentView, 0);
		ims.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onBackPressed() {
		InputMethodManager ims = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// BACK from the edit field's pre-IME handler lands here; the keyboard is hidden before the
		// dialog closes.
		ims.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		super.onBackPressed();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		InputMethodManager ims = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		ims.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		mEditText.clearFocus();
		// Clearing the text and the dialog link resets the field for the next show().
		mEditText.setText(null);
		mEditText.setDialog(null);
		if (null != mDismissListener) {
			mDismissListener.onDialogDismiss();
		}
		// If the shake is running, cancel also fires onAnimationEnd, which resets the offset;
		// removing the message stops a shake scheduled but not yet started.
		mRateAnim.cancel();
		if (null != mUIHandler) {
			mUIHandler.removeMessages(MSG_RATE_ANIM);
		}
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		if (null != mUIHandler) {
			mUIHandler.sendEmptyMessageDelayed(MSG_RATE_ANIM, RATE_ANIM_DELAY);
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Resets the offset whether the shake finished or was cut off mid-swing.
		mRateContainer.setTranslationX(0.0f);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
	
	public interface DismissListener {
		public void onDialogDismiss();
	}
	
	private Intent assembleShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mShareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, mShareText);
		return Intent.createChooser(intent, mShareChoose);
	}
	
	private Intent assembleFacebookIntent(Context context) {
		Intent intent = null;
		try {
			context.getPackageManager().getPackageInfo(mFacebookPkg, 0);
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(FACEBOOK_ID_URL + mFacebookId));
		} catch (Exception e) {
			e.printStackTrace();
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(mFacebookPage));
		}
		return intent;
	}
	
	/**
	 * The flag is required because mContext is not an activity; if no activity can handle the
	 * intent, the stack trace is printed and the caller still dismisses.
	 */
	private void launchActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
