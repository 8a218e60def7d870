/*
 * Builds the whole emoji panel in code and keeps one selected-tab index across two kinds of
 * content. Tab indices run 0 for recents, 1 to N for the N emoji pages, then one per RichChoice.
 * For the first 1 + N tabs the index equals the HorizontalEmojiView page, and above that the
 * RichChoice view at index - (1 + N) is the only one shown in the content frame. selectTab is the
 * one place that changes mSelectedTab, visibility and highlighting; tab clicks and pager swipes
 * both go through it. Emoji taps from tabs other than 0 go to the front of the recent list, which
 * saveRecentlyPager writes out.
 */
package com.lantavel.common.rich;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantavel.common.hev.data.EmojiDataFactory;
import com.lantavel.common.hev.data.EmojiPagerData;
import com.lantavel.common.hev.data.EmojiViewData;
import com.lantavel.common.hev.view.HorizontalEmojiView;
import com.lantavel.common.hev.view.RepeatButton;
import com.lantavel.oneemoji.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji panel's body: an optional suggestion title on top, the selected tab's content (an
 * emoji page, or a RichChoice's view) in the middle, and the indicator row at the bottom: left
 * button, one tab for recents, each emoji page and each RichChoice, the suggest-emoji button and
 * the right (delete) RepeatButton. Recently used emoji are kept on the first page.
 */
public class RichScrollContainer extends LinearLayout implements View.OnClickListener,
        HorizontalEmojiView.HorizontalEmojiListener {

    public interface RichEmojiListener {
        void onEmojiItemClick(View view, EmojiViewData emoji);

        void onRichEmojiItemClick(View view, Object richObj);

        void onEmojiSuggestClick(View view);

        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);

        void onTitleSuggestClick(View view);
    }

    /**
     * addRecent trims the recent list to this many entries.
     */
    private static final int MAX_RECENT = 32;
    private static final String RECENT_TAB_CODE = "1f558";
    /**
     * Each of these is appended after an underscore to a base emoji code to form the five choices
     * in the long-press popup.
     */
    private static final String[] SKIN_TONES = {"1f3fb", "1f3fc", "1f3fd", "1f3fe", "1f3ff"};

    private final TextView mSuggestTitleView;
    private final FrameLayout mContentFrame;
    private final HorizontalEmojiView mEmojiView;
    private final LinearLayout mIndicatorBar;
    private final Button mLeftButton;
    private final LinearLayout mTabContainer;
    private final ImageView mSuggestEmojiView;
    private final RepeatButton mRightButton;

    /**
     * One object for the life of the view: the constructor loads its list, addRecent edits it in
     * place, and every setEmojiViewData puts it first in the pager.
     */
    private final EmojiPagerData mRecentPage;
    private final ArrayList<EmojiPagerData> mEmojiPages = new ArrayList<>();
    private RichChoice[] mRichChoices = new RichChoice[0];
    private final List<String> mSkinToneBases;
    private RichEmojiListener mListener;
    private Drawable mIndicatorItemBackground;
    private boolean mEmojiSkinEnable;
    private PopupWindow mSkinPopupWindow;
    /**
     * -1 means nothing is selected yet, which also lets the next selectTab call go through.
     */
    private int mSelectedTab = -1;
    /**
     * -1 leaves the parent's measure spec alone; onMeasure forces any value from 0 up as an exact
     * size.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    public RichScrollContainer(Context context) {
        this(context, null);
    }

    public RichScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRecentPage = new EmojiPagerData(EmojiDataFactory.loadRecentEmoji(context));
        mSkinToneBases = Arrays.asList(getResources().getStringArray(R.array.emoji_skin_tone_bases));
        int tabHeight = (int) getResources().getDimension(R.dimen.emoji_indicator_height);

        mSuggestTitleView = new TextView(context);
        mSuggestTitleView.setGravity(Gravity.CENTER);
        mSuggestTitleView.setVisibility(GONE);
        mSuggestTitleView.setOnClickListener(this);
        addView(mSuggestTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentFrame = new FrameLayout(context);
        mEmojiView = new HorizontalEmojiView(context);
        mEmojiView.setHorizontalEmojiListener(this);
        // Follows swipes only while an emoji tab is selected. When a RichChoice is showing, the
        // pager is hidden and its page changes must not pull the selection back.
        mEmojiView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mSelectedTab < getEmojiTabCount()) {
                    selectTab(position);
                }
            }
        });
        mContentFrame.addView(mEmojiView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Weight 1 with zero height gives the content frame all height not used by the title and
        // the indicator bar.
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mIndicatorBar = new LinearLayout(context);
        mIndicatorBar.setOrientation(HORIZONTAL);
        mLeftButton = new Button(context);
        mLeftButton.setText(R.string.emoji_left_button);
        mLeftButton.setOnClickListener(this);
        mIndicatorBar.addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight));
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        mTabContainer = new LinearLayout(context);
        tabScroll.addView(mTabContainer);
        mIndicatorBar.addView(tabScroll, new LayoutParams(0, tabHeight, 1));
        mSuggestEmojiView = new ImageView(context);
        mSuggestEmojiView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mSuggestEmojiView.setVisibility(GONE);
        mSuggestEmojiView.setOnClickListener(this);
        mIndicatorBar.addView(mSuggestEmojiView, new LayoutParams(tabHeight, tabHeight));
        mRightButton = new RepeatButton(context);
        mRightButton.setText(R.string.emoji_right_button);
        mRightButton.setOnClickListener(this);
        mIndicatorBar.addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight));
        addView(mIndicatorBar, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
    }

    public void setRichEmojiListener(RichEmojiListener listener) {
        mListener = listener;
        // Also passes the listener to choices already added; setRichChoices passes it to later
        // ones, so either call order works.
        for (RichChoice choice : mRichChoices) {
            choice.setRichEmojiListener(listener);
        }
    }

    public void setWidth(int width) {
        mWidth = width;
        requestLayout();
    }

    public void setHeight(int height) {
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth >= 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        }
        if (mHeight >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEmojiViewData(ArrayList<EmojiPagerData> pagerDatas) {
        mEmojiPages.clear();
        mEmojiPages.addAll(pagerDatas);
        // The pager's list is the recent page followed by the given pages, which makes the tab
        // index and the page index the same.
        ArrayList<EmojiPagerData> pages = new ArrayList<>();
        pages.add(mRecentPage);
        pages.addAll(mEmojiPages);
        mEmojiView.setEmojiPagerDataList(pages);
        // Reset so that selectTab below cannot return early on an unchanged index and always
        // reapplies visibility.
        mSelectedTab = -1;
        rebuildTabs();
        // Opens on the recent page unless it is empty and there is at least one other page: no
        // recents and 8 pages gives tab 1.
        selectTab(mRecentPage.mViewDatas.isEmpty() && !mEmojiPages.isEmpty() ? 1 : 0);
    }

    public void resetEmojiViewData(ArrayList<EmojiPagerData> pagerDatas) {
        skinPopupWindowDismiss();
        setEmojiViewData(pagerDatas);
    }

    public void setEmojiThemePkgName(String pkgName) {
        mEmojiView.setEmojiThemePkgName(pkgName);
    }

    public void setRichChoices(RichChoice[] richChoices) {
        // Old choice views leave the frame before the array is replaced; the new ones start hidden
        // and selectTab shows the one it needs.
        for (RichChoice choice : mRichChoices) {
            mContentFrame.removeView(choice.getView());
        }
        mRichChoices = richChoices;
        for (RichChoice choice : mRichChoices) {
            choice.setRichEmojiListener(mListener);
            choice.getView().setVisibility(GONE);
            mContentFrame.addView(choice.getView(), new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        rebuildTabs();
        if (mSelectedTab >= 0) {
            selectTab(mSelectedTab);
        }
    }

    public void setIndicatorItemBackground(Drawable background) {
        mIndicatorItemBackground = background;
        updateTabs();
    }

    public void setEmojiSkinEnable(boolean enable) {
        mEmojiSkinEnable = enable;
    }

    public void setEnableSuggestEmoji(boolean enable) {
        mSuggestEmojiView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setSuggestEmoji(Drawable drawable) {
        mSuggestEmojiView.setImageDrawable(drawable);
    }

    public void setEnableSuggestTitle(boolean enable) {
        mSuggestTitleView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setSuggestTitleViewText(String text, ColorStateList color) {
        mSuggestTitleView.setText(text);
        mSuggestTitleView.setTextColor(color);
    }

    public View getIndicatorRightView() {
        return mRightButton;
    }

    public void saveRecentlyPager() {
        // The recent list lives only in memory until this writes it out; release does not call it.
        EmojiDataFactory.saveRecentEmoji(getContext(), mRecentPage.mViewDatas);
    }

    public void clearRecentJsonFile() {
        mRecentPage.mViewDatas.clear();
        EmojiDataFactory.clearRecentJsonFile(getContext());
    }

    /**
     * With no popup, or one already closed, only the field is cleared.
     */
    public void skinPopupWindowDismiss() {
        if (mSkinPopupWindow != null && mSkinPopupWindow.isShowing()) {
            mSkinPopupWindow.dismiss();
        }
        mSkinPopupWindow = null;
    }

    public void release() {
        skinPopupWindowDismiss();
        for (RichChoice choice : mRichChoices) {
            choice.release();
        }
        mEmojiView.setEmojiPagerDataList(new ArrayList<EmojiPagerData>());
        mEmojiPages.clear();
    }

    private int getEmojiTabCount() {
        return 1 + mEmojiPages.size();
    }

    private void rebuildTabs() {
        mTabContainer.removeAllViews();
        int tabWidth = (int) getResources().getDimension(R.dimen.emoji_tab_width);
        // One tab per index, in the order recents, emoji pages, choices; each tag carries the
        // index that onClick passes to selectTab.
        for (int i = 0; i < getEmojiTabCount() + mRichChoices.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextColor(getResources().getColor(R.color.emoji_text_color));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (i == 0) {
                tab.setText(EmojiDataFactory.codeToText(RECENT_TAB_CODE));
            } else if (i < getEmojiTabCount()) {
                ArrayList<EmojiViewData> page = mEmojiPages.get(i - 1).mViewDatas;
                // An emoji page's tab shows the page's first emoji, or nothing for an empty page.
                tab.setText(page.isEmpty() ? "" : page.get(0).mCoding);
            } else {
                tab.setText(mRichChoices[i - getEmojiTabCount()].getTitle());
                int pad = (int) getResources().getDimension(R.dimen.emoji_tab_padding);
                tab.setPadding(pad, 0, pad, 0);
            }
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Emoji tabs share the fixed emoji_tab_width; RichChoice tabs size to their padded
            // title.
            mTabContainer.addView(tab, new LayoutParams(i < getEmojiTabCount() ? tabWidth
                    : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            View tab = mTabContainer.getChildAt(i);
            boolean selected = i == mSelectedTab;
            tab.setSelected(selected);
            Drawable bg = selected ? mIndicatorItemBackground : null;
            // Only the selected tab gets the background. A fresh Drawable is made from the
            // constant state so the view gets its own instance rather than the caller's; without a
            // constant state the given drawable is used as is.
            tab.setBackground(bg == null || bg.getConstantState() == null ? bg : bg.getConstantState().newDrawable());
        }
    }

    private void selectTab(int index) {
        if (index == mSelectedTab) {
            return;
        }
        // Stored before setCurrentItem below, so the onPageSelected callback it triggers calls
        // selectTab with the same index and returns at once.
        mSelectedTab = index;
        boolean emojiTab = index < getEmojiTabCount();
        mEmojiView.setVisibility(emojiTab ? VISIBLE : GONE);
        for (int i = 0; i < mRichChoices.length; i++) {
            // Shows only the choice at index - (1 + N): with 8 emoji pages, tab 10 shows choice 1.
            // For emoji tabs the difference is negative, so every choice is hidden.
            mRichChoices[i].getView().setVisibility(i == index - getEmojiTabCount() ? VISIBLE : GONE);
        }
        if (emojiTab) {
            if (index == 0) {
                // The recent page is refreshed on every visit because addRecent changes its list
                // in place.
                mEmojiView.refresh();
            }
            if (mEmojiView.getCurrentItem() != index) {
                mEmojiView.setCurrentItem(index, false);
            }
        }
        updateTabs();
    }

    private void addRecent(EmojiViewData emoji) {
        ArrayList<EmojiViewData> recents = mRecentPage.mViewDatas;
        // Removes every entry with the same code, walking backwards so removals don't shift
        // indices still to be checked; then the emoji goes to the front, so [A, B, C] plus B gives
        // [B, A, C].
        for (int i = recents.size() - 1; i >= 0; i--) {
            if (recents.get(i).mCode.equals(emoji.mCode)) {
                recents.remove(i);
            }
        }
        recents.add(0, emoji);
        // Drops the oldest entries from the end once the list passes MAX_RECENT.
        while (recents.size() > MAX_RECENT) {
            recents.remove(recents.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored, tab clicks included.
        if (mListener == null) {
            return;
        }
        if (v == mLeftButton) {
            mListener.onLeftButtonClick(v);
        } else if (v == mRightButton) {
            mListener.onRightButtonClick(v);
        } else if (v == mSuggestEmojiView) {
            mListener.onEmojiSuggestClick(v);
        } else if (v == mSuggestTitleView) {
            mListener.onTitleSuggestClick(v);
        } else if (v.getParent() == mTabContainer) {
            selectTab((Integer) v.getTag());
        }
    }

    @Override
    public void onEmojiItemClick(View view, EmojiViewData emoji) {
        skinPopupWindowDismiss();
        // Taps on the recent page itself don't reorder it.
        if (mSelectedTab != 0) {
            addRecent(emoji);
        }
        if (mListener != null) {
            mListener.onEmojiItemClick(view, emoji);
        }
    }

    @Override
    public boolean onEmojiItemLongClick(View view, EmojiViewData emoji) {
        // Only base emoji listed in emoji_skin_tone_bases get the popup, and only with skins
        // enabled; returning false leaves the long press unhandled.
        if (!mEmojiSkinEnable || !mSkinToneBases.contains(emoji.mCode)) {
            return false;
        }
        skinPopupWindowDismiss();
        LinearLayout tones = new LinearLayout(getContext());
        tones.setBackgroundResource(R.drawable.emoji_skin_popup_bg);
        for (String tone : SKIN_TONES) {
            // Each variant's code is the base code, an underscore and a tone code.
            final EmojiViewData toned = new EmojiViewData(emoji.mCode + "_" + tone);
            TextView item = new TextView(getContext());
            item.setText(toned.mCoding);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.BLACK);
            // Items copy the pressed cell's size, with text at 55% of its height in pixels, so an
            // 80 px cell gives 44 px text.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getHeight() * 0.55f);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the same path as a normal tap, so the popup closes and the
                    // toned emoji can enter recents.
                    onEmojiItemClick(v, toned);
                }
            });
            tones.addView(item, new LayoutParams(view.getWidth(), view.getHeight()));
        }
        mSkinPopupWindow = new PopupWindow(tones, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Shifted up by twice the cell height from the drop-down spot under the cell, so the
        // popup's top sits one cell height above the cell's top.
        mSkinPopupWindow.showAsDropDown(view, 0, -2 * view.getHeight());
        return true;
    }
}
