/*
 * Shows a bottom-anchored prompt with a poster image, a title, a message and yes/no buttons, sized
 * and offset from the values passed to the constructor. setInfo fills the views, and setListener
 * wires a SuggestDialogListener that receives both button clicks. Before each show, the dialog
 * asks that listener whether the yes button should read the enable text instead of the download
 * text. Clicks are only reported to the listener; the dialog does not dismiss itself on a click.
 */
package com.lantavel.oneemoji.latin.theme;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.oneemoji.core.R;

public class SuggestDialog extends Dialog 
		implements View.OnClickListener{
	
    private ImageView mPosterView;
	private TextView mTitleView;
	private TextView mMessageView;
	
	private Button mYesBtn;
	private Button mNoBtn;
	
	private Drawable mPoster;
	private String mTitle;
	private String mMessage;
	private String mDownloadText;
	private String mEnableText;
	private String mNoText;
	
	/** 偏移位置. */
	private int mOffsetX = 0;
	private int mOffsetY = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	
	private SuggestDialogListener mDialogListener;
	
    /**
     * One callback per button, plus showEnableText, which show consults each time before the
     * dialog appears.
     */
    public interface SuggestDialogListener {
    	void onYesBtnClick();
    	void onNoBtnClick();
    	boolean showEnableText();
    }

	public SuggestDialog(Context context, int offsetX, int offsetY, int width, int height) {
		super(context, R.style.EmojiSuggestDlgStyle);
		
		// Offsets and size are stored before init runs, because init positions the window from
		// them.
		mOffsetX = offsetX;
		mOffsetY = offsetY;
		mWidth = width;
		mHeight = height;
		init();
	}
	
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.emoji_suggest_dialog_layout,null);
		setContentView(view);
		
		mTitleView = (TextView) view.findViewById(R.id.emoji_suggest_dialog_title);
		mMessageView = (TextView) view.findViewById(R.id.emoji_suggest_dialog_massage);
		mPosterView = (ImageView) view.findViewById(R.id.emoji_suggest_dialog_poster);
		mYesBtn = (Button) view.findViewById(R.id.emoji_suggest_dialog_btn_yes);
		mNoBtn = (Button) view.findViewById(R.id.emoji_suggest_dialog_btn_no);
		mYesBtn.setOnClickListener(this);
		mNoBtn.setOnClickListener(this);
		
		// 初始化界面位置
		setPosition(Gravity.BOTTOM, mOffsetX, mOffsetY, mWidth, mHeight);
	}
	
	/**
	 * A null argument leaves its view and stored value unchanged. The exception is enableText,
	 * which is always stored, so passing null clears it and show then keeps the download text.
	 */
	public void setInfo(String title, String message, Drawable poster,
			String downloadText, String enableText, String noText) {
		if (title != null) {
			mTitle = title;
			mTitleView.setText(title);
		}
		if (message != null) {
			mMessage = message;
			mMessageView.setText(message);
		}
		if (poster != null) {
			mPoster = poster;
			mPosterView.setImageDrawable(poster);
		}
		if (downloadText != null) {
			mDownloadText = downloadText;
			mYesBtn.setText(downloadText);
		}
		if (noText != null) {
			mNoText = noText;
			mNoBtn.setText(noText);
		}
		mEnableText = enableText;
	}
	
	public void setListener(SuggestDialogListener listener) {
		mDialogListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == mYesBtn && mDialogListener != null) {
			mDialogListener.onYesBtnClick();
		} else if (v == mNoBtn && mDialogListener != null) {
			mDialogListener.onNoBtnClick();
		}
	}

	/**
	 * Once the yes text is swapped here, it stays swapped on later shows even if showEnableText
	 * returns false, until setInfo sets the download text again.
	 */
	@Override
	public void show() {
		if (mDialogListener != null) {
			if (mDialogListener.showEnableText() && mEnableText != null) {
				mYesBtn.setText(mEnableText);
			}
		}
		super.show();
	}
	
	/**
	 * @param gravity 设定对齐方式
	 * @param x 设定横向偏移xx像素
	 * @param y 设定纵向偏移xx像素
	 * @param w 设定窗体的宽
	 * @param h 设定窗体的高
	 */
	private void setPosition(int gravity, int x, int y, int w, int h) {
		// With Gravity.BOTTOM, lp.y is counted up from the bottom edge. If the attributes are
		// missing, a fresh LayoutParams is used so that the size still applies.
		Window window = this.getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			if (lp == null) {
				lp = new WindowManager.LayoutParams();
			}
			lp.gravity = gravity;
			// 横向偏移xx像素
			lp.x = x;
			// 纵向偏移xx像素
			lp.y = y;
			// 窗体的宽
			lp.width = w;
			// 窗体的高
			lp.height = h;
			window.setAttributes(lp);
		}
	}
}
