/*
 * A ViewPager whose pages are grids built on demand from a list of EmojiPagerData. Each cell is a
 * TextView whose height is a quarter of the pager's height, and it shows either a drawable from
 * the chosen emoji theme package or the emoji's text. Setting the data or the theme package, or
 * calling refresh, notifies the pager adapter, which reports every page as changed, so all pages
 * are rebuilt. Clicks and long clicks on a cell are passed, with that cell's EmojiViewData, to an
 * optional listener.
 */
package com.lantavel.common.hev.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lantavel.common.hev.data.EmojiPagerData;
import com.lantavel.common.hev.data.EmojiViewData;

import java.util.ArrayList;

/**
 * Emoji pages side by side, each a grid of emoji. An emoji shows the emoji theme package's
 * picture "emoji_u" + code where that package has one, else its text.
 */
public class HorizontalEmojiView extends ViewPager {
    private static final int NUM_COLUMNS = 8;
    private static final int NUM_ROWS = 4;

    public interface HorizontalEmojiListener {
        void onEmojiItemClick(View view, EmojiViewData emoji);

        boolean onEmojiItemLongClick(View view, EmojiViewData emoji);
    }

    /**
     * Filled by copying from the caller's list in setEmojiPagerDataList, so later changes to that
     * list do not reach the pager until the list is set again.
     */
    private final ArrayList<EmojiPagerData> mPages = new ArrayList<>();
    private HorizontalEmojiListener mListener;
    private String mThemePkgName;
    private Resources mThemeRes;

    public HorizontalEmojiView(Context context) {
        this(context, null);
    }

    public HorizontalEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new EmojiPagerAdapter());
    }

    public void setHorizontalEmojiListener(HorizontalEmojiListener listener) {
        mListener = listener;
    }

    public void setEmojiPagerDataList(ArrayList<EmojiPagerData> pages) {
        mPages.clear();
        mPages.addAll(pages);
        getAdapter().notifyDataSetChanged();
    }

    public void setEmojiThemePkgName(String pkgName) {
        mThemePkgName = pkgName;
        mThemeRes = null;
        // Theme resources are loaded only for another package. For null, for the app's own
        // package, or when the package cannot be opened, mThemeRes stays null and every emoji is
        // shown as text.
        if (pkgName != null && !pkgName.equals(getContext().getPackageName())) {
            try {
                mThemeRes = getContext().createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            } catch (Exception e) {
                mThemeRes = null;
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    private Drawable getThemeDrawable(EmojiViewData emoji) {
        if (mThemeRes == null) {
            return null;
        }
        // The drawable is looked up by name in the theme package, e.g. code "1f600" becomes
        // "emoji_u1f600"; an id of 0 means that package has no such picture.
        int id = mThemeRes.getIdentifier("emoji_u" + emoji.mCode, "drawable", mThemePkgName);
        return id == 0 ? null : mThemeRes.getDrawable(id);
    }

    private View createPage(final EmojiPagerData page) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(NUM_COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.mViewDatas.size();
            }

            @Override
            public Object getItem(int position) {
                return page.mViewDatas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                // Row height is the pager's height over four rows, falling back to the grid's
                // height before the pager is laid out; e.g. 400 px gives 100 px cells with 55 px
                // text and 70 px square pictures. The cell height and text size are kept at least
                // 1.
                int height = (getHeight() > 0 ? getHeight() : parent.getHeight()) / NUM_ROWS;
                item.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, Math.max(1, height)));
                item.setGravity(Gravity.CENTER);
                item.setTextColor(Color.BLACK);
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(1, height * 0.55f));
                EmojiViewData emoji = page.mViewDatas.get(position);
                Drawable d = getThemeDrawable(emoji);
                if (d != null) {
                    int size = (int) (height * 0.7f);
                    d.setBounds(0, 0, size, size);
                    item.setCompoundDrawables(null, d, null, null);
                    // Text is cleared here and compound drawables are reset in the other branch,
                    // because a cell may be a reused convertView that still holds the previous
                    // emoji's picture or text.
                    item.setText("");
                } else {
                    item.setCompoundDrawables(null, null, null, null);
                    item.setText(emoji.mCoding);
                }
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onEmojiItemClick(view, page.mViewDatas.get(position));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the long click is not consumed, so the grid handles it
                // normally.
                return mListener != null && mListener.onEmojiItemLongClick(view, page.mViewDatas.get(position));
            }
        });
        return grid;
    }

    private class EmojiPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is its own key object, which isViewFromObject matches by identity.
            View page = createPage(mPages.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create the pages
            // already shown, which is how data and theme changes reach grids on screen.
            return POSITION_NONE;
        }
    }
}
