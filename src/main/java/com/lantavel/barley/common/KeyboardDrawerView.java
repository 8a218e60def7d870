/*
 * Builds a vertical list of text rows in its constructor, one for settings and one for feedback,
 * each tagged with an Integer id, ITEM_SETTINGS or ITEM_FEEDBACK. Every row's click goes to
 * onClick, which passes the row view to the DrawerViewListener if one is set. The listener reads
 * the tag to tell the rows apart.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.oneemoji.core.R;

/**
 * The theme store's drawer: one row per entry, each tagged with its Integer entry id, reported to
 * the listener when clicked.
 */
public class KeyboardDrawerView extends LinearLayout implements View.OnClickListener {
    public static final int ITEM_SETTINGS = 1;
    /**
     * The ids are tags only; rows appear in the order addItem is called, not in id order.
     */
    public static final int ITEM_FEEDBACK = 6;

    public interface DrawerViewListener {
        void onDrawerViewClick(View view);
    }

    private DrawerViewListener mListener;

    public KeyboardDrawerView(Context context) {
        this(context, null);
    }

    public KeyboardDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addItem(R.string.drawer_settings, ITEM_SETTINGS);
        addItem(R.string.drawer_feedback, ITEM_FEEDBACK);
    }

    private void addItem(int titleRes, int which) {
        // Inflated against this view without attaching, so the layout's params apply; addView then
        // attaches the row below the earlier ones.
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.keyboard_drawer_item, this, false);
        item.setText(titleRes);
        // The tag is an Integer, so a listener unboxes it to compare with ITEM_SETTINGS or
        // ITEM_FEEDBACK.
        item.setTag(Integer.valueOf(which));
        item.setOnClickListener(this);
        addView(item);
    }

    public void setOnDrawerViewListener(DrawerViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks made before a listener is set are dropped.
        if (mListener != null) {
            mListener.onDrawerViewClick(view);
        }
    }
}
