package com.landeza.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.landeza.utils.StickerUtils;

import java.util.ArrayList;

/**
 * Pages through sticker sets, one set per page: a grid of its stickers, or its poster when it has
 * one. The page last shown is saved with saveRecentlyPager and shown again next time.
 */
public class StickerView extends FrameLayout {
    private static final String PREF_RECENT_PAGER = "sticker_recent_pager";

    public interface StickerListener {
        void onStickerItemClick(View view, StickerViewData stickerViewData);

        void onStickerPageSelected(int position);

        void onStickerPosterClick(View view, StickerPagerData stickerPagerData);
    }

    private final ViewPager mViewPager;
    private final ArrayList<StickerPagerData> mPagerDatas = new ArrayList<>();
    private StickerListener mListener;
    private int mNumColumns = 1;
    private float mItemSpanSpace;
    private int mWidth = -1;
    private int mHeight = -1;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new StickerPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onStickerPageSelected(position);
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStickerListener(StickerListener listener) {
        mListener = listener;
    }

    public void setWidthHeight(int width, int height) {
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            requestLayout();
        }
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = Math.max(1, numColumns);
        refresh();
    }

    public void setItemSpanSpace(float itemSpanSpace) {
        mItemSpanSpace = itemSpanSpace;
        refresh();
    }

    public void setEmojiPagerDataList(ArrayList<StickerPagerData> pagerDatas) {
        mPagerDatas.clear();
        mPagerDatas.addAll(pagerDatas);
        // release() is followed by removeAllViews() in StickerContainer: bring the pager back.
        if (mViewPager.getParent() == null) {
            addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        refresh();
        int recent = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(PREF_RECENT_PAGER, 0);
        if (recent >= mPagerDatas.size()) {
            recent = 0;
        }
        mViewPager.setCurrentItem(recent, false);
        if (mListener != null && !mPagerDatas.isEmpty()) {
            mListener.onStickerPageSelected(recent);
        }
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        mViewPager.setCurrentItem(position, smoothScroll);
    }

    public void saveRecentlyPager() {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putInt(PREF_RECENT_PAGER, mViewPager.getCurrentItem()).apply();
    }

    public void release() {
        mPagerDatas.clear();
        refresh();
    }

    private void refresh() {
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth >= 0 && mHeight >= 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, mHeight), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View createPage(final StickerPagerData data) {
        if (data.mPosterDrawableUri != null) {
            ImageView poster = new ImageView(getContext());
            poster.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            poster.setImageURI(Uri.parse(data.mPosterDrawableUri));
            poster.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onStickerPosterClick(v, data);
                    }
                }
            });
            return poster;
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(mNumColumns);
        grid.setHorizontalSpacing((int) mItemSpanSpace);
        grid.setVerticalSpacing((int) mItemSpanSpace);
        grid.setPadding((int) mItemSpanSpace, (int) mItemSpanSpace, (int) mItemSpanSpace, (int) mItemSpanSpace);
        final ArrayList<StickerViewData> items = data.mViewDatas == null
                ? new ArrayList<StickerViewData>() : data.mViewDatas;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView item = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                int size = (parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels)
                        / mNumColumns - (int) mItemSpanSpace;
                item.setLayoutParams(new AbsListView.LayoutParams(Math.max(1, size), Math.max(1, size)));
                item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                StickerViewData sticker = items.get(position);
                Drawable d = StickerUtils.getDrawable(getContext(), sticker.mPkgName, sticker.mImgName);
                item.setImageDrawable(d);
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onStickerItemClick(view, items.get(position));
                }
            }
        });
        return grid;
    }

    private class StickerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPagerDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(mPagerDatas.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
