/*
 * Fetches the theme list on a worker thread, converts each decoded entry into a ThemeInfo there,
 * and posts the result to the main thread. There the fetch time and status are reported and a
 * non-empty list replaces the shown one. mFetching allows one fetch at a time and is cleared when
 * the result arrives.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.ThemeServerApi;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.oneemoji.latin.theme.data.ThemeRawDecoder;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The themes the theme server lists for an app id, fetched off the main thread.
 */
public class OnlineThemeFragment extends ThemeFragment {
	private static final String TAG = OnlineThemeFragment.class.getSimpleName();
	public static final String FETCH_STATUS_SUCCEED = "succeed";
	public static final String FETCH_STATUS_PARTIAL = "partial";
	public static final String FETCH_STATUS_FAILED = "failed";

	private String mAppId = null;
	private int mCount = 0;
	private boolean mCheckInstalled = true;
	private boolean mFetching = false;

	public void setOnlineInfos(String appId, int count) {
		setOnlineInfos(appId, count, true);
	}

	/**
	 * @param checkInstalled whether the listed packages are checked for being installed
	 */
	public void setOnlineInfos(String appId, int count, boolean checkInstalled) {
		mAppId = appId;
		mCount = count;
		mCheckInstalled = checkInstalled;
	}

	@Override
	public void startWorking() {
		// Refuses a second fetch while one runs, and any fetch before the fragment has an
		// activity.
		if (mFetching || getActivity() == null) {
			return;
		}
		mFetching = true;
		// The fields are copied before the thread starts, so setOnlineInfos or setCurrentTheme
		// calls made during the fetch do not change it; the application context keeps the worker
		// from holding the activity.
		final Context context = getActivity().getApplicationContext();
		final String appId = mAppId;
		final int count = mCount;
		final String currentTheme = mCurrentTheme;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = SystemClock.elapsedRealtime();
				ArrayList<com.lantavel.oneemoji.latin.theme.ThemeInfo> rawInfos =
						new ArrayList<com.lantavel.oneemoji.latin.theme.ThemeInfo>();
				String status;
				try {
					JSONObject rawObj = ThemeServerApi.fetchList(context, ThemeServerApi.LIST_THEMES, appId, count);
					// A true decode result means succeed and false means partial; any exception
					// gives failed, yet entries the decoder added before throwing are still
					// converted below.
					status = ThemeRawDecoder.decodeThemeListRaw(rawInfos, rawObj, context, currentTheme)
							? FETCH_STATUS_SUCCEED : FETCH_STATUS_PARTIAL;
				} catch (Exception e) {
					Log.w(TAG, "theme list fetch failed: " + e);
					status = FETCH_STATUS_FAILED;
				}
				final ArrayList<ThemeInfo> infos = new ArrayList<ThemeInfo>();
				for (com.lantavel.oneemoji.latin.theme.ThemeInfo raw : rawInfos) {
					ThemeInfo info = new ThemeInfo(raw.mPreviewSUrl, raw.mPkgName, raw.mTitle);
					info.mUsed = raw.mUsed;
					infos.add(info);
				}
				// Measured from before the request to after the conversion, on the monotonic
				// clock.
				final long fetchTime = SystemClock.elapsedRealtime() - start;
				final String fetchStatus = status;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onFetchDone(context, infos, fetchTime, fetchStatus);
					}
				});
			}
		}, TAG).start();
	}

	private void onFetchDone(Context context, ArrayList<ThemeInfo> infos, long fetchTime, String status) {
		mFetching = false;
		// mFetching is cleared first so a later call can fetch again; results for a fragment with
		// no listener, or one no longer added, are dropped.
		if (mListener == null || !isAdded()) {
			return;
		}
		mListener.onCompatFragmentThemeListFetchTimeStat(fetchTime);
		mListener.onCompatFragmentThemeListFetchStatusStat(status);
		// Stats are reported even for an empty result; an empty list, failed or not, leaves the
		// shown list unchanged.
		if (infos.isEmpty()) {
			mListener.onCompatFragmentThemeFetchNoData();
			return;
		}
		if (mCheckInstalled) {
			for (ThemeInfo info : infos) {
				// One package lookup per entry, made on the main thread.
				info.mInstalled = SuggestInfoUtils.isApkInstalled(context, info.mPkgName);
			}
		}
		setThemeInfos(infos);
	}
}
