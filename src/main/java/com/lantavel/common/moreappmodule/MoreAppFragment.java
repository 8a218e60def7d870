/*
 * Shows a list that merges the local entries the caller supplies with entries fetched once from
 * the theme server's plugin list, dropping online entries whose package is already local. The
 * fetch starts only when a listener is set and both the view and the activity exist, so either
 * setMoreAppListener or onActivityCreated may trigger it. It runs on a background thread and posts
 * its results back to the main looper. updateInfos rebuilds the combined list and each entry's
 * installed flag, and the adapter marks an entry selected when it is installed and matches
 * mSelectPkg.
 */
package com.lantavel.common.moreappmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.core.network.ThemeServerApi;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.theme.ThemeInfo;
import com.lantavel.oneemoji.latin.theme.data.ThemeRawDecoder;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list of suggested packages (emoji plugins): the local ones the host gives, followed by those
 * the theme server lists for the listener's app id. Installed and selected entries are marked;
 * clicks go to the listener.
 */
public class MoreAppFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = MoreAppFragment.class.getSimpleName();

	private MoreAppListener mListener = null;
	private final ArrayList<MoreAppInfo> mLocalInfos = new ArrayList<MoreAppInfo>();
	private final ArrayList<MoreAppInfo> mOnlineInfos = new ArrayList<MoreAppInfo>();
	/**
	 * Holds the local entries followed by the online ones, rebuilt by updateInfos. This same list
	 * object goes to clickItem and is returned by getAllInfos, so callers see later rebuilds.
	 */
	private final ArrayList<MoreAppInfo> mAllInfos = new ArrayList<MoreAppInfo>();
	private String mSelectPkg = null;
	/**
	 * Set once and never reset here, so a fragment fetches at most once, even if its view is
	 * recreated.
	 */
	private boolean mFetchStarted = false;
	private MoreAppAdapter mAdapter = null;

	public interface MoreAppListener {
		String getAppId();

		void clickItem(MoreAppInfo itemInfo, ArrayList<MoreAppInfo> allInfo);

		void beforeFetchData(ArrayList<MoreAppInfo> localInfos);

		void afterFetchData(ArrayList<MoreAppInfo> onlineInfos);
	}

	public void setLocalMoreAppInfo(ArrayList<MoreAppInfo> localInfos) {
		mLocalInfos.clear();
		if (localInfos != null) {
			mLocalInfos.addAll(localInfos);
		}
		updateInfos();
	}

	public void setMoreAppListener(MoreAppFragment.MoreAppListener listener) {
		mListener = listener;
		startFetch();
	}

	public void setSelectPkg(String pkgName) {
		mSelectPkg = pkgName;
		notifyDataChanged();
	}

	public ArrayList<MoreAppInfo> getAllInfos() {
		return mAllInfos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(inflater.getContext());
		mAdapter = new MoreAppAdapter(inflater);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateInfos();
		startFetch();
	}

	@Override
	public void onResume() {
		super.onResume();
		// an install may have happened meanwhile
		updateInfos();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check guards against a position beyond the current combined list. The refresh
		// afterwards shows any selection change the listener made.
		if (mListener != null && position < mAllInfos.size()) {
			mListener.clickItem(mAllInfos.get(position), mAllInfos);
			notifyDataChanged();
		}
	}

	/** Fetches the online list once, when both the listener and the view are there. */
	private void startFetch() {
		// The view must exist because mAdapter is set in onCreateView, and the activity supplies
		// the application context the thread uses.
		if (mFetchStarted || mListener == null || getActivity() == null || mAdapter == null) {
			return;
		}
		mFetchStarted = true;
		mListener.beforeFetchData(mLocalInfos);
		final Context context = getActivity().getApplicationContext();
		final String appId = mListener.getAppId();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<MoreAppInfo> infos = new ArrayList<MoreAppInfo>();
				ArrayList<ThemeInfo> rawInfos = new ArrayList<ThemeInfo>();
				try {
					// A failed fetch or decode is only logged. Whatever was decoded before it,
					// possibly nothing, is still delivered, so afterFetchData runs even on error.
					JSONObject rawObj = ThemeServerApi.fetchList(context, ThemeServerApi.LIST_PLUGINS, appId, 0);
					ThemeRawDecoder.decodeThemeListRaw(rawInfos, rawObj);
				} catch (Exception e) {
					Log.w(TAG, "plugin list fetch failed: " + e);
				}
				for (ThemeInfo raw : rawInfos) {
					MoreAppInfo info = new MoreAppInfo();
					info.mSuggestInfo = new RemotePkgInfo();
					info.mSuggestInfo.mTitle = raw.mTitle;
					info.mSuggestInfo.mData = raw.mPkgName;
					// Only the title, the install source (the package name) and the small preview
					// url are carried over, and rank stays 0.
					info.mSuggestInfo.mImgUrl = raw.mPreviewSUrl;
					infos.add(info);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, where the lists and the adapter are touched; by
						// then the view may be gone, which notifyDataChanged and updateInfos
						// tolerate.
						onFetchDone(infos);
					}
				});
			}
		}, TAG).start();
	}

	private void onFetchDone(ArrayList<MoreAppInfo> infos) {
		mOnlineInfos.clear();
		for (MoreAppInfo info : infos) {
			// Duplicates are found by package name: an online entry for a package the host already
			// listed locally is dropped, and the local entry keeps its place in front.
			if (indexOfPkg(mLocalInfos, pkgOf(info)) < 0) {
				mOnlineInfos.add(info);
			}
		}
		if (mListener != null) {
			mListener.afterFetchData(mOnlineInfos);
		}
		updateInfos();
	}

	private static String pkgOf(MoreAppInfo info) {
		// The package name comes from the entry's install source, and is null when the entry has
		// no suggest info.
		return info.mSuggestInfo == null ? null : SuggestInfoUtils.getPkgNameFromInstallSource(info.mSuggestInfo.mData);
	}

	private static int indexOfPkg(ArrayList<MoreAppInfo> infos, String pkgName) {
		for (int i = 0; i < infos.size(); i++) {
			if (TextUtils.equals(pkgOf(infos.get(i)), pkgName)) {
				return i;
			}
		}
		return -1;
	}

	private void updateInfos() {
		mAllInfos.clear();
		mAllInfos.addAll(mLocalInfos);
		mAllInfos.addAll(mOnlineInfos);
		Context context = getActivity();
		if (context != null) {
			for (MoreAppInfo info : mAllInfos) {
				String pkgName = pkgOf(info);
				// Installed flags are recomputed on every rebuild; with no activity they keep
				// their previous values.
				info.mInstalled = pkgName != null && SuggestInfoUtils.isApkInstalled(context, pkgName);
			}
		}
		notifyDataChanged();
	}

	private void notifyDataChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private class MoreAppAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		MoreAppAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mAllInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.more_app_item, parent, false);
			}
			MoreAppInfo info = mAllInfos.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.more_app_item_icon);
			TextView title = (TextView) convertView.findViewById(R.id.more_app_item_title);
			TextView state = (TextView) convertView.findViewById(R.id.more_app_item_state);
			RemotePkgInfo pkgInfo = info.mSuggestInfo;
			title.setText(pkgInfo.mTitle);
			// The url is stored as a tag so that a recycled row restarts loading only when its url
			// changes. The image is cleared first so the previous entry's icon does not linger.
			if (!TextUtils.equals(pkgInfo.mImgUrl, (CharSequence) icon.getTag(R.id.more_app_item_icon))) {
				icon.setTag(R.id.more_app_item_icon, pkgInfo.mImgUrl);
				icon.setImageDrawable(null);
				if (!TextUtils.isEmpty(pkgInfo.mImgUrl)) {
					ImageLoaderWrapper.postDisplayTask(pkgInfo.mImgUrl, icon);
				}
			}
			int stateText;
			// Selected requires installed, so an uninstalled package that is selected shows the
			// install state.
			if (info.mInstalled && TextUtils.equals(mSelectPkg, pkgOf(info))) {
				stateText = R.string.more_app_state_selected;
			} else if (info.mInstalled) {
				stateText = R.string.more_app_state_installed;
			} else {
				stateText = R.string.more_app_state_install;
			}
			state.setText(stateText);
			state.setSelected(stateText == R.string.more_app_state_selected);
			return convertView;
		}
	}
}
