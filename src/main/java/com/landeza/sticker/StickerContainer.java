/*
 * Composite sticker panel that inflates a layout holding a paged StickerView, a scrolling icon
 * indicator and a simple page indicator with a title, and keeps them in step. setEmojiDatas copies
 * the given pages and builds one indicator item for each page that has icons. It also builds a
 * parallel list mapping indicator positions to page numbers, then hands the data to each child.
 * Indicator clicks jump the StickerView to the mapped page, and page changes from the StickerView
 * move both indicators. Sticker and poster clicks are forwarded to a StickerContainerListener.
 * onMeasure splits the height between the indicators and the StickerView.
 */
package com.landeza.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantavel.common.uimodule.ScrollIndicator;
import com.lantavel.common.uimodule.customsize.CustomSizeFrameLayout;
import com.lantavel.common.uimodule.customsize.CustomSizePageIndicator;

import huiteng.gif.R;

import java.util.ArrayList;

public class StickerContainer extends FrameLayout implements StickerView.StickerListener, View.OnClickListener, ScrollIndicator.RichIndicatorListener {
    /**
     * Fallback span space in pixels, used only when attributes are given but this one is missing.
     */
    private static final float DEFAULT_ITEM_SPAN_SPACE = 10.0f;
    private static final int DEFAULT_NUM_COLUMNS = 6;
    /**
     * Set by setWidth or setHeight so onMeasure keeps that explicit size instead of the measure
     * spec.
     */
    private boolean isSetHeightMethodUsed;
    private boolean isSetWidthMethodUsed;
    /**
     * Copies of the supplied pages; an index here is the page position in the StickerView.
     */
    private ArrayList<StickerPagerData> mEmojiDataList;
    private int mHeight;
    private ScrollIndicator mIndicator;
    /**
     * Read only in onMeasure, and only while the scrolling indicator is visible.
     */
    private int mIndicatorHeight;
    private int mIndicatorPaddingBottom;
    private int mIndicatorPaddingTop;
    private float mItemSpanSpace;
    private StickerContainerListener mListener;
    private int mNumColumns;
    /**
     * Indicator items in page order, kept parallel to mIndicatorPageList by addIndicatorList and
     * cleared together in clearEmojiDataList.
     */
    private ArrayList<ScrollIndicator.ScrollIndicatorItemData> mScrollIndicatorItemDataList;
    /** The page of each indicator item: pages without icons have no item. */
    private ArrayList<Integer> mIndicatorPageList;
    private CustomSizePageIndicator mSimplePageIndicator;
    private CustomSizeFrameLayout mSimplePageIndicatorContainer;
    private TextView mSimplePageIndicatorTitleView;
    private StickerView mStickerView;
    private int mWidth;

    public interface StickerContainerListener {
        void onStickerItemClick(View view, StickerViewData stickerViewData);

        void onStickerPosterClick(View view, StickerPagerData stickerPagerData);
    }

    public StickerContainer(Context context) {
        super(context);
        init(null);
    }

    public StickerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StickerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Resources res = getContext().getResources();
        // Without attrs, the indicator height, paddings, column count and span space stay 0 until
        // their setters are called.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Sticker);
            this.mIndicatorHeight = (int) a.getDimension(R.styleable.Sticker_sticker_indicator_height, res.getDimension(R.dimen.sticker_emoji_indicator_height));
            this.mIndicatorPaddingTop = (int) a.getDimension(R.styleable.Sticker_sticker_indicator_padding_top, res.getDimension(R.dimen.sticker_emoji_indicator_padding_top));
            this.mIndicatorPaddingBottom = (int) a.getDimension(R.styleable.Sticker_sticker_indicator_padding_bottom, res.getDimension(R.dimen.sticker_emoji_indicator_padding_bottom));
            this.mNumColumns = a.getInteger(R.styleable.Sticker_sticker_num_columns, DEFAULT_NUM_COLUMNS);
            this.mItemSpanSpace = a.getDimension(R.styleable.Sticker_sticker_item_span_space, DEFAULT_ITEM_SPAN_SPACE);
        }
        // Inflating with this as root attaches the layout's children to this FrameLayout, which
        // must happen before the findViewById calls below.
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_layout, this);
        this.mEmojiDataList = new ArrayList<>();
        this.mScrollIndicatorItemDataList = new ArrayList<>();
        this.mIndicatorPageList = new ArrayList<>();
        this.mSimplePageIndicatorContainer = (CustomSizeFrameLayout) findViewById(R.id.hev_simple_indicator_container);
        this.mIndicator = (ScrollIndicator) findViewById(R.id.hev_sticker_indicator);
        this.mStickerView = (StickerView) findViewById(R.id.hev_sticker_view);
        this.mSimplePageIndicator = (CustomSizePageIndicator) findViewById(R.id.hev_simple_indicator);
        this.mSimplePageIndicatorTitleView = (TextView) findViewById(R.id.hev_simple_indicator_title);
        // Registers this container for StickerView and indicator events so it can forward and sync
        // them.
        this.mStickerView.setStickerListener(this);
        this.mIndicator.setRichListener(this);
        // Uses the paddings read from attrs above, which is why attrs are read before the views
        // are set up.
        this.mIndicator.setPadding(0, this.mIndicatorPaddingTop, 0, this.mIndicatorPaddingBottom);
        this.mSimplePageIndicator.setIndicatorDrawable(res.getDrawable(R.drawable.rich_simple_indicator_normal), res.getDrawable(R.drawable.rich_simple_indicator_selected));
    }

    /**
     * Releases the StickerView, removes its child views and empties the page and indicator lists.
     */
    public void release() {
        this.mStickerView.release();
        if (this.mStickerView != null) {
            this.mStickerView.removeAllViews();
        }
        clearEmojiDataList();
    }

    public void saveRecentlyPager() {
        this.mStickerView.saveRecentlyPager();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height reserved for the scrolling indicator; 0 when it is not visible.
        int indicatorContainerHeight;
        if (!this.isSetWidthMethodUsed) {
            this.mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        if (!this.isSetHeightMethodUsed) {
            this.mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        // These stay 0 when the simple indicator container is hidden, so it takes no height and
        // its title gets text size 0.
        int simpleIndicatorHeight = 0;
        int simpleIndicatorContainerHeight = 0;
        int simpleIndicatorTitleTextSize = 0;
        if (this.mSimplePageIndicatorContainer.getVisibility() == View.VISIBLE) {
            simpleIndicatorHeight = (int) getContext().getResources().getDimension(R.dimen.sticker_simple_indicator_height);
            simpleIndicatorContainerHeight = (int) getContext().getResources().getDimension(R.dimen.sticker_simple_indicator_container_height);
            simpleIndicatorTitleTextSize = (int) getContext().getResources().getDimension(R.dimen.sticker_simple_indicator_title_text_size);
        }
        if (this.mIndicator.getVisibility() == View.VISIBLE) {
            indicatorContainerHeight = this.mIndicatorHeight;
        } else {
            indicatorContainerHeight = 0;
        }
        this.mSimplePageIndicator.setWidthHeight(this.mWidth, simpleIndicatorHeight);
        this.mSimplePageIndicatorContainer.setWidthHeight(this.mWidth, simpleIndicatorContainerHeight);
        // getDimension returns pixels, so the size is applied in pixel units.
        this.mSimplePageIndicatorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, simpleIndicatorTitleTextSize);
        this.mIndicator.setWidth(this.mWidth);
        this.mIndicator.setHeight(indicatorContainerHeight);
        // Example: height 800, scrolling indicator visible with height 100, simple container
        // hidden gives the StickerView 800 - 100 - 0 = 700.
        this.mStickerView.setWidthHeight(this.mWidth, (this.mHeight - indicatorContainerHeight) - simpleIndicatorContainerHeight);
        // Called after the children receive their sizes, so the framework measures them with these
        // values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Once called, onMeasure ignores the width spec for the life of this view; setHeight does the
     * same for height.
     */
    public void setWidth(int width) {
        this.mWidth = width;
        this.isSetWidthMethodUsed = true;
    }

    public void setHeight(int height) {
        this.mHeight = height;
        this.isSetHeightMethodUsed = true;
    }

    /**
     * The old data is cleared first, and the indicator lists are rebuilt inside
     * addEmojiListAndEmojiSuggest before being passed to the children.
     */
    public void setEmojiDatas(ArrayList<StickerPagerData> pagerDatas) {
        clearEmojiDataList();
        addEmojiListAndEmojiSuggest(pagerDatas);
        this.mIndicator.setIndicator(this.mScrollIndicatorItemDataList);
        this.mSimplePageIndicator.setTotalPage(this.mEmojiDataList.size());
        this.mStickerView.setEmojiPagerDataList(this.mEmojiDataList);
        setLayout();
    }

    /**
     * Each page is copied into a new StickerPagerData with a fresh list, so clearing these copies
     * does not empty the caller's lists, though the item objects are shared. A null list adds
     * nothing and builds no indicator items.
     */
    private void addEmojiListAndEmojiSuggest(ArrayList<StickerPagerData> dataList) {
        if (this.mEmojiDataList != null && dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                ArrayList<StickerViewData> viewDatas = new ArrayList<>();
                if (dataList.get(i).mViewDatas != null) {
                    viewDatas.addAll(dataList.get(i).mViewDatas);
                }
                StickerPagerData emojiPagerData = new StickerPagerData(dataList.get(i).mType, dataList.get(i).mPkgName);
                emojiPagerData.setStickerPagerData(viewDatas, dataList.get(i).mTitle, dataList.get(i).mIcon);
                emojiPagerData.setStickerPoster(dataList.get(i).mPosterDrawableUri);
                this.mEmojiDataList.add(emojiPagerData);
            }
            addIndicatorList();
        }
    }

    /**
     * A page's icon is dropped only when its view list is non-null.
     */
    private void clearEmojiDataList() {
        if (this.mEmojiDataList != null) {
            for (int i = 0; i < this.mEmojiDataList.size(); i++) {
                if (this.mEmojiDataList.get(i).mViewDatas != null) {
                    this.mEmojiDataList.get(i).mViewDatas.clear();
                    this.mEmojiDataList.get(i).mIcon = null;
                }
            }
            this.mEmojiDataList.clear();
        }
        if (this.mScrollIndicatorItemDataList != null) {
            this.mScrollIndicatorItemDataList.clear();
            this.mIndicatorPageList.clear();
        }
    }

    private void setLayout() {
        this.mStickerView.setNumColumns(this.mNumColumns);
        this.mStickerView.setItemSpanSpace(this.mItemSpanSpace);
    }

    /**
     * Takes effect only at the next onMeasure; this setter does not request a layout.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.mIndicatorHeight = indicatorHeight;
    }

    public void setIndicatorPadding(int left, int top, int right, int bottom) {
        this.mIndicator.setPadding(left, top, right, bottom);
    }

    public void setStickerNumColumns(int numColumns) {
        this.mNumColumns = numColumns;
        this.mStickerView.setNumColumns(this.mNumColumns);
    }

    public void setStickerItemSpanSpace(float itemSpanSpace) {
        this.mItemSpanSpace = itemSpanSpace;
        this.mStickerView.setItemSpanSpace(this.mItemSpanSpace);
    }

    public void setStickerListener(StickerContainerListener listener) {
        this.mListener = listener;
    }

    public void setIndicatorItemBackground(Drawable normalItemBackground, Drawable selectedItemBackground) {
        this.mIndicator.setItemBackground(normalItemBackground, selectedItemBackground);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnIndicatorItemClick(int position) {
        // Maps an indicator position to a page index. Example: pages 0 to 3 where page 1 has no
        // icons give [0, 2, 3], so clicking item 1 opens page 2.
        this.mStickerView.setCurrentItem(this.mIndicatorPageList.get(position), false);
    }

    @Override
    public void onStickerItemClick(View imageView, StickerViewData emojiData) {
        if (this.mListener != null) {
            this.mListener.onStickerItemClick(imageView, emojiData);
        }
    }

    @Override
    public void onStickerPageSelected(int position) {
        // indexOf returns -1 for a page without an indicator item, and that value is passed on
        // unchanged.
        this.mIndicator.setCurrentPager(this.mIndicatorPageList.indexOf(position));
        // Page 0 hides the page dots by setting the total to 0 and shows its page title; other
        // pages show dots at their position and clear the title.
        if (position == 0) {
            this.mSimplePageIndicator.setTotalPage(0);
            this.mSimplePageIndicatorTitleView.setText(this.mEmojiDataList.get(position).mTitle);
            return;
        }
        this.mSimplePageIndicator.setTotalPage(this.mEmojiDataList.size());
        this.mSimplePageIndicator.setCurrentPage(position);
        this.mSimplePageIndicatorTitleView.setText("");
    }

    @Override
    public void onStickerPosterClick(View imageView, StickerPagerData data) {
        if (this.mListener != null) {
            this.mListener.onStickerPosterClick(imageView, data);
        }
    }

    /**
     * Icon index 0 is the normal drawable and index 1 the selected one; ScrollIndicatorItemData
     * takes them in selected, normal order.
     */
    private void addIndicatorList() {
        for (int i = 0; i < this.mEmojiDataList.size(); i++) {
            if (this.mEmojiDataList.get(i).mIcon != null && this.mEmojiDataList.get(i).mIcon.length > 0) {
                Drawable normal = this.mEmojiDataList.get(i).mIcon[0];
                Drawable selected = this.mEmojiDataList.get(i).mIcon[1];
                ScrollIndicator.ScrollIndicatorItemData scrollIndicatorItemData = new ScrollIndicator.ScrollIndicatorItemData(selected, normal);
                this.mScrollIndicatorItemDataList.add(scrollIndicatorItemData);
                this.mIndicatorPageList.add(i);
            }
        }
    }

    /**
     * Visibility changes alter the height split at the next onMeasure.
     */
    public void setIndicatorVisibility(int visibility) {
        this.mIndicator.setVisibility(visibility);
    }

    public void setSimpleIndicatorVisibility(int visibility) {
        this.mSimplePageIndicatorContainer.setVisibility(visibility);
    }
}
