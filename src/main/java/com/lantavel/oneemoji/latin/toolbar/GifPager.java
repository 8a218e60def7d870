/*
 * Wraps a GIF picker view that is inflated on demand and passes its events to one listener. init()
 * inflates the layout into this frame and registers this view on the container. Before init,
 * refreshCategoryData() and release() do nothing. A tapped GIF becomes a string resource prefix
 * plus the item's URL, which the listener receives as text to commit. An exit from the picker is
 * forwarded as onExitPager(). setKeyboard() sizes this view to the keyboard's occupied area plus
 * padding.
 */
package com.lantavel.oneemoji.latin.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.landeza.data.GifCategoryData;
import com.landeza.data.GifItemData;
import com.landeza.view.GifContainer;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.Keyboard;
import com.lantavel.oneemoji.latin.theme.UmengUtils;

public class GifPager extends FrameLayout implements GifContainer.GifContainerListener {

	private GifContainer mGifContainer;
	private GifPagerListener mGifPagerListener;
	private Keyboard mKeyboard;
	
	public GifPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	
	public GifPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifPager(Context context) {
        super(context);
    }
    
    /**
     * True only after init() has inflated children and found the container; children added some
     * other way, with no container found, still give false.
     */
    public boolean isInit(){
    	if(getChildCount() > 0 && mGifContainer != null){
    		return true;
    	}
    	return false;
    }
    
    public void init(){
    	LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.tool_picker, this);
        mGifContainer = (GifContainer)findViewById(R.id.tool_gif_view);
        mGifContainer.setGifContainerListener(this);
        mGifContainer.setEnableMultiple(false);
    }
    
    public void release(){
    	if(isInit()){
    		mGifContainer.release();
    	}
    }
    
	public static interface GifPagerListener{
		void onCommitText(String text);
		void onExitPager();
	}

	public void setToolPickerListener(GifPagerListener listener) {
		this.mGifPagerListener = listener;
	}
	
	public void refreshCategoryData(){
		if(isInit()){// avoid loading data before init
			mGifContainer.refreshCategoryData();
		}
	}
	
	public void setKeyboard(Keyboard keyboard){
		mKeyboard = keyboard;
		if(getLayoutParams() != null && mKeyboard != null){
			// Example: an occupied width of 1080 with 8 px left and right padding gives a width of
			// 1096. Existing layout params are only changed here; with none set yet, the keyboard
			// is stored but no size is applied.
			getLayoutParams().width = mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight();
			getLayoutParams().height = mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom();
		}
	}

	// GifContainerListener method
    @Override
    public void onGifItemClick(View v, GifItemData gifItem, boolean isMultiple) {
        if(mGifPagerListener != null){
            // The committed text is the resource prefix followed by the GIF URL; nothing is built
            // while no listener is set.
            String commitText = getContext().getResources().getString(R.string.gif_commit_text)
                                + gifItem.mUrl.toString();
            mGifPagerListener.onCommitText(commitText);
        }
    }

    @Override
    public void onGifCategoryClick(GifCategoryData gifCategory) {
        // Category taps only report an event under the category's trend name and change nothing
        // shown here; a null category or name reports nothing.
        if (gifCategory != null && gifCategory.mTrendName != null) {
            UmengUtils.onEventThemeSelect(getContext(), gifCategory.mTrendName,
                                          "event_gif_click");
        }
    }
	
	@Override
	public void onExit() {
		if(mGifPagerListener != null){
			mGifPagerListener.onExitPager();
		}
	}

}
