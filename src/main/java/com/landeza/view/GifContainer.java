package com.landeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landeza.data.GifCategoryData;
import com.landeza.data.GifItemData;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.oneemoji.core.R;

import java.util.ArrayList;

/**
 * GIF picker: a bar of categories with an exit button, over a grid of the chosen category's
 * GIFs. Reports category clicks, GIF clicks and exit to its GifContainerListener.
 */
public class GifContainer extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public interface GifContainerListener {
        void onGifItemClick(View v, GifItemData gifItem, boolean isMultiple);

        void onGifCategoryClick(GifCategoryData gifCategory);

        void onExit();
    }

    private final ArrayList<GifCategoryData> mCategories = new ArrayList<GifCategoryData>();
    private final GifAdapter mAdapter = new GifAdapter();
    private GifContainerListener mListener;
    private boolean mEnableMultiple;
    private int mCurrentCategory;
    private LinearLayout mCategoryBar;
    private GridView mGifGrid;

    public GifContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.gif_container_content, this);
        mCategoryBar = (LinearLayout) findViewById(R.id.gif_category_bar);
        mGifGrid = (GridView) findViewById(R.id.gif_grid);
        mGifGrid.setOnItemClickListener(this);
        findViewById(R.id.gif_exit).setOnClickListener(this);
    }

    public void setGifContainerListener(GifContainerListener listener) {
        mListener = listener;
    }

    public void setEnableMultiple(boolean enableMultiple) {
        mEnableMultiple = enableMultiple;
    }

    /**
     * Loads the categories on first use and shows the current one.
     */
    public void refreshCategoryData() {
        if (mCategories.isEmpty()) {
            mCategories.addAll(GifCategoryData.loadCategories(getContext()));
            mCurrentCategory = 0;
        }
        mCategoryBar.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mCategories.size(); i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.gif_category_item, mCategoryBar,
                    false);
            tab.setText(mCategories.get(i).mName);
            tab.setTag(i);
            tab.setOnClickListener(this);
            mCategoryBar.addView(tab);
        }
        showCategory(mCurrentCategory);
    }

    public void release() {
        mCategories.clear();
        mCategoryBar.removeAllViews();
        mAdapter.setItems(null);
    }

    private void showCategory(int index) {
        if (index < 0 || index >= mCategories.size()) {
            mAdapter.setItems(null);
            return;
        }
        mCurrentCategory = index;
        for (int i = 0; i < mCategoryBar.getChildCount(); i++) {
            mCategoryBar.getChildAt(i).setSelected(i == index);
        }
        mAdapter.setItems(mCategories.get(index).mItems);
        if (mGifGrid.getAdapter() == null) {
            mGifGrid.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gif_exit) {
            if (mListener != null) {
                mListener.onExit();
            }
            return;
        }
        int index = (Integer) v.getTag();
        showCategory(index);
        if (mListener != null) {
            mListener.onGifCategoryClick(mCategories.get(index));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onGifItemClick(view, mAdapter.getItem(position), mEnableMultiple);
        }
    }

    private class GifAdapter extends BaseAdapter {
        private ArrayList<GifItemData> mItems = new ArrayList<GifItemData>();

        void setItems(ArrayList<GifItemData> items) {
            mItems = items != null ? items : new ArrayList<GifItemData>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public GifItemData getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = (ImageView) LayoutInflater.from(getContext())
                        .inflate(R.layout.gif_grid_item, parent, false);
            }
            ImageLoaderWrapper.postDisplayTask(getItem(position).mUrl, image);
            return image;
        }
    }
}
