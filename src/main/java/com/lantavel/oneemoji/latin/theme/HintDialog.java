/*
 * Builds a fixed-size, centered prompt with a title, a message and two buttons. The constructor
 * inflates the layout and looks up its views, onCreate then sizes and centers the window, and
 * callers fill in text and listeners through the setters. The cancel button falls back to this
 * dialog's own onClick, which dismisses it, when no listener is given; the ok button has no such
 * fallback.
 */
package com.lantavel.oneemoji.latin.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lantavel.oneemoji.core.R;

public class HintDialog  extends Dialog
implements android.view.View.OnClickListener
{
	/** 弹出框布局宽度. */
    private int mWidth = 0;
    
    /** 弹出框布局高度. */
    private int mHeight = 0;
    
    /** 弹出框确认按钮. */
    private Button mBtnOk = null;
    
    /** 弹出框取消按钮. */
    private Button mBtnCancel = null;
    
    /** 弹出框标题内容. */
    private TextView mTvTitle = null;

    /** 弹出框信息内容. */
    private TextView mTvMsg = null;
    
    public HintDialog(Context context) {
        super(context, R.style.PreviewDialogStyle);
        init(context);
    }
    
    /**
     * Reads the window size from dimension resources, truncating the pixel values to int, and
     * binds the views so the setters work right after construction; findViewById finds them
     * because setContentView has already run.
     */
    private void init(Context context)
    {   
        Resources res = context.getResources();
        mWidth  = (int)res.getDimension(R.dimen.theme_hint_dlg_w);
        mHeight = (int)res.getDimension(R.dimen.theme_hint_dlg_h);
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.theme_hint_dlg, null);
        setContentView(view);
        mTvTitle = (TextView) findViewById(R.id.remote_hint_dlg_title);
        mTvMsg = (TextView) findViewById(R.id.remote_hint_dlg_msg);
        
        mBtnOk = (Button) findViewById(R.id.remote_hint_dlg_btn_ok);
        mBtnCancel = (Button)findViewById(R.id.remote_hint_dlg_btn_cancel);
    }
    
    /**
     * Applies the size read in init and centers the window; if the window or its attributes are
     * null, the dialog keeps the style's default size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) 
        {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) 
            {
                params.width  = mWidth;
                params.height = mHeight;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }
    }
    
    /**
     * Only the cancel button is handled here; the ok button runs whatever listener setOkButton
     * supplied.
     */
    @Override
    public void onClick(View view)
    {
        if (view.equals(mBtnCancel))
        {
            dismiss();
        }
    }
    
    /**
     * 设置确认按钮的显示文字
     * @param text 确认按钮的显示文字 
     * @param l 确认按钮的点击监听器
     */
    public void setOkButton(String text,  View.OnClickListener l)
    {
        if(mBtnOk != null)
        {
            mBtnOk.setText(text);
            mBtnOk.setOnClickListener(l);
        }
    }

    /**
     * 设置取消按钮的显示文字
     * @param text 取消按钮的显示文字 
     * @param l 取消按钮的点击监听器
     */
    public void setCancelButton(String text, View.OnClickListener l)
    {
        if(mBtnCancel != null)
        {
            mBtnCancel.setText(text);
            // A null listener makes the button dismiss the dialog through onClick rather than
            // leaving it without a handler.
            if (l != null)
            {
                 mBtnCancel.setOnClickListener(l);
            }
            else
            {
                 mBtnCancel.setOnClickListener(this);
            }
        }
    }
    
    /**
     * 设置弹出框信息内容
     * @param text 弹出框信息内容
     */
    public void setMessage(String text)
    {
        // text must be non-null; an empty string keeps the message already in the layout.
        if (!text.isEmpty())
        {
            mTvMsg.setText(text);
        }
    }
    
    /**
     * 设置弹出框标题内容
     * @param text 弹出框标题内容
     */
    public void setTitle(String text)
    {
        // Same rule as setMessage: text must be non-null, and an empty string keeps the layout's
        // title.
        if (!text.isEmpty())
        {
            mTvTitle.setText(text);
        }
    }
}
