package com.lantavel.common.rich;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landeza.data.GifCategoryData;
import com.landeza.data.GifItemData;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.oneemoji.core.R;

import java.util.ArrayList;

/**
 * The GIF tab: the GIF pager's categories in a row, the selected one's GIFs in a grid. A tap
 * hands the GifItemData on (its URL is typed).
 */
public class RichHolderGif extends RichChoice implements View.OnClickListener {
    private static final int NUM_COLUMNS = 3;

    private final LinearLayout mView;
    private final LinearLayout mCategoryRow;
    private final GridView mGridView;
    private final ArrayList<GifCategoryData> mCategories;
    private final ArrayList<GifItemData> mItems = new ArrayList<>();
    private final BaseAdapter mAdapter;

    public RichHolderGif(Context context) {
        super(context);
        mCategories = GifCategoryData.loadCategories(context);

        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);

        HorizontalScrollView categoryScroll = new HorizontalScrollView(context);
        categoryScroll.setHorizontalScrollBarEnabled(false);
        mCategoryRow = new LinearLayout(context);
        categoryScroll.addView(mCategoryRow);
        for (int i = 0; i < mCategories.size(); i++) {
            TextView category = new TextView(context);
            category.setText(mCategories.get(i).mName);
            category.setGravity(Gravity.CENTER);
            category.setTextColor(context.getResources().getColor(R.color.emoji_text_color));
            int pad = (int) context.getResources().getDimension(R.dimen.emoji_tab_padding);
            category.setPadding(pad, pad, pad, pad);
            category.setTag(i);
            category.setOnClickListener(this);
            mCategoryRow.addView(category);
        }
        mView.addView(categoryScroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mIndicatorView = categoryScroll;

        mGridView = new GridView(context);
        mGridView.setNumColumns(NUM_COLUMNS);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView item = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
                item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) mContext.getResources().getDimension(R.dimen.emoji_gif_item_height)));
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setBackgroundResource(R.drawable.emoji_gif_item_bg);
                ImageLoaderWrapper.postDisplayTask(mItems.get(position).mUrl, item);
                return item;
            }
        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRichItemClick(view, mItems.get(position));
            }
        });
        mView.addView(mGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        selectCategory(0);
    }

    private void selectCategory(int index) {
        mItems.clear();
        if (index < mCategories.size()) {
            mItems.addAll(mCategories.get(index).mItems);
        }
        for (int i = 0; i < mCategoryRow.getChildCount(); i++) {
            mCategoryRow.getChildAt(i).setSelected(i == index);
            mCategoryRow.getChildAt(i).setBackgroundResource(i == index ? R.drawable.emoji_circle : 0);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        selectCategory((Integer) v.getTag());
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.emoji_tab_gif);
    }

    @Override
    public View getView() {
        return mView;
    }
}
