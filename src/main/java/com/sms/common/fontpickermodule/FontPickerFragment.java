/*
 * Lists the .ttf and .otf files in the assets folder "fonts", sorted by name, in a ListView. Each
 * row shows the file name without its extension, drawn in its own typeface, and marks the current
 * font. loadFonts rebuilds the shared path list both when a listener is set, so its filter
 * applies, and when the view is created; it does nothing while no activity is attached. A click
 * sends the row's asset path to the listener.
 */
package com.sms.common.fontpickermodule;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.oneemoji.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fonts in the app's assets folder "fonts/", each shown in its own typeface, the current one
 * marked. A click hands the font's asset path ("fonts/name.ttf") to the listener.
 */
public class FontPickerFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = FontPickerFragment.class.getSimpleName();
	public static final String FONT_DIR = "fonts";

	private FontPickerListener mListener = null;
	private String mCurrentFont = null;
	/**
	 * The adapter reads this list, and getFontPaths returns it directly, so holders see later
	 * reloads.
	 */
	private final ArrayList<String> mFontPaths = new ArrayList<String>();
	private FontAdapter mAdapter = null;

	public interface FontPickerListener {
		void fontItemClick(String ttfPathName);

		boolean isIgnoreFont(String pkg, String name);
	}

	public void setFontPickerListener(FontPickerListener listener) {
		mListener = listener;
		// Before the fragment is attached getActivity is null and nothing loads here; onCreateView
		// loads the list then.
		loadFonts();
	}

	public void setCurrentFont(String ttfPathName) {
		mCurrentFont = ttfPathName;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public ArrayList<String> getFontPaths() {
		return mFontPaths;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(inflater.getContext());
		mAdapter = new FontAdapter(inflater);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		loadFonts();
		return listView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without an adapter, setCurrentFont and loadFonts only update fields until a new view is
		// created.
		mAdapter = null;
	}

	private void loadFonts() {
		Context context = getActivity();
		if (context == null) {
			return;
		}
		mFontPaths.clear();
		try {
			String[] names = context.getAssets().list(FONT_DIR);
			if (names != null) {
				// String order is case-sensitive: "Zeta.ttf" sorts before "alpha.ttf".
				Arrays.sort(names);
				for (String name : names) {
					String lower = name.toLowerCase();
					// The extension test ignores case: "Roboto.TTF" is kept and "readme.txt" is
					// skipped.
					if (!lower.endsWith(".ttf") && !lower.endsWith(".otf")) {
						continue;
					}
					if (mListener != null && mListener.isIgnoreFont(context.getPackageName(), name)) {
						continue;
					}
					mFontPaths.add(FONT_DIR + "/" + name);
				}
			}
		} catch (IOException e) {
			// A failed listing leaves the list cleared and empty, so the picker shows no rows.
			Log.w(TAG, "no fonts: " + e);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bound keeps a click on a row from reading past a list that has since shrunk.
		if (mListener != null && position < mFontPaths.size()) {
			mListener.fontItemClick(mFontPaths.get(position));
		}
	}

	private class FontAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		FontAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mFontPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mFontPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.font_picker_item, parent, false);
			}
			String path = mFontPaths.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.font_item_name);
			View selected = convertView.findViewById(R.id.font_item_selected);
			// Example: "fonts/My.Font.ttf" gives "My.Font.ttf" and the label "My.Font"; for ".ttf"
			// the dot is at 0, so the full name is kept.
			String fileName = path.substring(path.lastIndexOf('/') + 1);
			int dot = fileName.lastIndexOf('.');
			name.setText(dot > 0 ? fileName.substring(0, dot) : fileName);
			Typeface typeface = FontUtils.getFont(parent.getContext(), path);
			name.setTypeface(typeface);
			// Matching is by exact path; INVISIBLE keeps the marker's space so rows stay aligned.
			selected.setVisibility(TextUtils.equals(path, mCurrentFont) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
