/*
 * Shows a grid of themes fetched from the theme server on a background thread, marks the one in
 * use, and opens the theme store on any tap. init() inflates the layout, shows a loading hint and
 * starts a loader thread. The thread decodes the list and posts the result to the main thread,
 * where it is shown only if that thread is still mLoader. release() clears mLoader and the list,
 * so a loader that finishes after release or after a newer init() has its result dropped.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.core.network.ThemeServerApi;
import com.lantavel.common.utilsmodule.AppUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.theme.ThemeInfo;
import com.lantavel.oneemoji.latin.theme.data.ThemeRawDecoder;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The toolbar's hot theme page, in place of the keyboard: the themes of the theme server's list,
 * the current one marked. A tap opens the theme store. Inflated and loaded by init().
 */
public class HotThemePager extends FrameLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = "HotThemePager";
    private static final String NEED_SPLASH_FRAGMENT = "need_splash_fragment";
    /**
     * Meta-data key for the app id sent with the list request; an empty string is used when the
     * key is missing.
     */
    private static final String THEME_APPID = "THEME_APPID";

    /**
     * Main-thread handler through which the loader posts its result, so mThemes and the views
     * change only on the UI thread.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Changed only on the main thread; the loader fills a list of its own.
     */
    private final ArrayList<ThemeInfo> mThemes = new ArrayList<ThemeInfo>();
    private final ThemeAdapter mAdapter = new ThemeAdapter();
    private Class<?> mNewThemeCls;
    private TextView mHint;
    /**
     * The running loader, or null when none is running; a finished load compares itself with this
     * field before showing its result.
     */
    private Thread mLoader;

    public HotThemePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** False again once a load found no themes, so the next showing asks the server again. */
    public boolean isInit() {
        // For example, after a load finds no themes the children exist, mLoader is null and the
        // list is empty, so this returns false.
        return getChildCount() > 0 && (mLoader != null || !mThemes.isEmpty());
    }

    public void init() {
        // Removes earlier content so that a second init() does not inflate a second layout.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.hot_theme_pager_content, this);
        GridView grid = (GridView) findViewById(R.id.hot_theme_grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        mHint = (TextView) findViewById(R.id.hot_theme_hint);
        mHint.setText(R.string.hot_theme_loading);
        loadThemes();
    }

    public void release() {
        mLoader = null;
        mThemes.clear();
        removeAllViews();
    }

    public void setNewThemeCls(Class<?> newThemeCls) {
        mNewThemeCls = newThemeCls;
    }

    /**
     * Takes the keyboard's size, with this view's padding added.
     */
    public void setKeyboard(int width, int height) {
        if (getLayoutParams() != null) {
            getLayoutParams().width = width + getPaddingLeft() + getPaddingRight();
            getLayoutParams().height = height + getPaddingTop() + getPaddingBottom();
            requestLayout();
        }
    }

    private void loadThemes() {
        // The application context is used for the network call and the decoding on the loader
        // thread.
        final Context context = getContext().getApplicationContext();
        mLoader = new Thread(TAG) {
            @Override
            public void run() {
                final ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
                // Any failure is logged and leaves the list empty, which then shows the "none"
                // hint.
                try {
                    JSONObject raw = ThemeServerApi.fetchList(context, ThemeServerApi.LIST_THEMES,
                            AppUtils.getValueFromMetaData(context, THEME_APPID, ""), 0);
                    ThemeRawDecoder.decodeThemeListRaw(themes, raw, context,
                            ThemeManager.getThemePkg(context));
                } catch (Exception e) {
                    Log.e(TAG, "can't load the hot themes", e);
                }
                // Captures this thread so the posted task can tell whether it is still the current
                // loader.
                final Thread loader = this;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If release() or a newer init() has replaced mLoader, this stale result
                        // is dropped.
                        if (mLoader == loader) {
                            showThemes(themes);
                        }
                    }
                });
            }
        };
        mLoader.start();
    }

    private void showThemes(ArrayList<ThemeInfo> themes) {
        // Clearing mLoader marks loading as done, so isInit() then judges by the list alone.
        mLoader = null;
        mThemes.clear();
        mThemes.addAll(themes);
        mAdapter.notifyDataSetChanged();
        // An empty result replaces the loading text with the "none" text and keeps the hint
        // visible.
        if (mThemes.isEmpty()) {
            mHint.setText(R.string.hot_theme_none);
            mHint.setVisibility(View.VISIBLE);
        } else {
            mHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tap opens the store without a splash; the tapped position is not used.
        Intent intent = new Intent(getContext(), mNewThemeCls);
        intent.putExtra(NEED_SPLASH_FRAGMENT, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private class ThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mThemes.size();
        }

        @Override
        public ThemeInfo getItem(int position) {
            return mThemes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            // Reuses a recycled row when the grid offers one, and otherwise inflates a new one.
            if (item == null) {
                item = LayoutInflater.from(getContext())
                        .inflate(R.layout.hot_theme_item, parent, false);
            }
            ThemeInfo info = getItem(position);
            ((TextView) item.findViewById(R.id.hot_theme_title)).setText(info.mTitle);
            // Visibility is set both ways because a recycled row keeps the previous theme's state.
            item.findViewById(R.id.hot_theme_used)
                    .setVisibility(info.mUsed ? View.VISIBLE : View.GONE);
            ImageLoaderWrapper.postDisplayTask(info.mPreviewSUrl,
                    (ImageView) item.findViewById(R.id.hot_theme_preview));
            return item;
        }
    }
}
