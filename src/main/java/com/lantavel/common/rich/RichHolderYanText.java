/*
 * Shows a string array resource as a paged grid: a title TextView, a ViewPager whose pages are
 * GridViews of numColumns by numRows texts, and a row of page dots kept in step with the pager.
 * The public constructor uses the kaomoji array with 3 columns and 4 rows; the protected one lets
 * a subclass pick another array, title and grid size. TextPagerAdapter builds pages on demand
 * through createPage, and a tap on a cell passes that cell's text to onRichItemClick.
 */
package com.lantavel.common.rich;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.common.uimodule.customsize.CustomSizeFrameLayout;
import com.lantavel.common.uimodule.customsize.CustomSizePageIndicator;
import com.lantavel.oneemoji.core.R;

import java.util.Arrays;
import java.util.List;

/**
 * The kaomoji tab: the texts of a string array in pages of a grid, a title above them and page
 * dots below. A tap types the text.
 */
public class RichHolderYanText extends RichChoice {
    private final String[] mTexts;
    private final int mTitleRes;
    private final int mNumColumns;
    private final int mPageSize;
    private final LinearLayout mView;
    private final ViewPager mViewPager;
    private final CustomSizePageIndicator mPageIndicator;

    public RichHolderYanText(Context context) {
        this(context, R.array.emoji_kaomoji, R.string.emoji_tab_kaomoji, 3, 4);
    }

    protected RichHolderYanText(Context context, int textArrayRes, int titleRes, int numColumns, int numRows) {
        super(context);
        mTexts = context.getResources().getStringArray(textArrayRes);
        mTitleRes = titleRes;
        mNumColumns = numColumns;
        // Texts per page; the default 3 columns by 4 rows gives 12.
        mPageSize = numColumns * numRows;

        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.emoji_text_color));
        mView.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The title is stored in the inherited mIndicatorView field, as the dot container is in
        // mSimpleIndicatorView further down.
        mIndicatorView = title;

        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new TextPagerAdapter());
        // Zero height with weight 1 lets the pager take all height left between the title and the
        // dots.
        mView.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        CustomSizeFrameLayout indicatorContainer = new CustomSizeFrameLayout(context);
        int indicatorHeight = (int) context.getResources().getDimension(R.dimen.sticker_simple_indicator_height);
        mPageIndicator = new CustomSizePageIndicator(context);
        mPageIndicator.setIndicatorDrawable(
                context.getResources().getDrawable(R.drawable.rich_simple_indicator_normal),
                context.getResources().getDrawable(R.drawable.rich_simple_indicator_selected));
        // The page count is set once here, since mTexts does not change after construction.
        mPageIndicator.setTotalPage(mViewPager.getAdapter().getCount());
        indicatorContainer.addView(mPageIndicator, new CustomSizeFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.CENTER));
        mView.addView(indicatorContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.sticker_simple_indicator_container_height)));
        mSimpleIndicatorView = indicatorContainer;

        // Keeps the dots on the page the user swiped to.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageIndicator.setCurrentPage(position);
            }
        });
    }

    @Override
    public String getTitle() {
        return mContext.getString(mTitleRes);
    }

    @Override
    public View getView() {
        return mView;
    }

    private View createPage(int page) {
        // Slices the texts for one page: with 30 texts and 12 per page, page 2 gets indices 24 to
        // 29, six cells, because the end is capped at the array length.
        final List<String> texts = Arrays.asList(mTexts).subList(page * mPageSize,
                Math.min(mTexts.length, (page + 1) * mPageSize));
        GridView grid = new GridView(mContext);
        grid.setNumColumns(mNumColumns);
        grid.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return texts.size();
            }

            @Override
            public Object getItem(int position) {
                return texts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView when the grid offers one; every property is set again
                // below, so a reused cell carries nothing over.
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                item.setGravity(Gravity.CENTER);
                item.setSingleLine(false);
                item.setTextColor(mContext.getResources().getColor(R.color.emoji_text_color));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Each cell is at least the grid's height divided by the row count (mPageSize /
                // mNumColumns), so 400 px over 4 rows gives 100 px. The max keeps the divisor at
                // least 1, and a grid not yet laid out gives 0.
                item.setMinHeight(parent.getHeight() / Math.max(1, mPageSize / mNumColumns));
                item.setText(texts.get(position));
                return item;
            }
        });
        grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                onRichItemClick(view, texts.get(position));
            }
        });
        return grid;
    }

    private class TextPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Rounds up: 30 texts at 12 per page give (30 + 11) / 12 = 3 pages; an empty array
            // gives 0.
            return (mTexts.length + mPageSize - 1) / mPageSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself, so identity is
            // the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page removed here is built again by createPage when the pager asks for that
            // position again.
            container.removeView((View) object);
        }
    }
}
