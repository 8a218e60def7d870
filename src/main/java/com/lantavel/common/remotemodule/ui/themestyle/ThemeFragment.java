/*
 * Shows a ListView of the theme list, with an ad row inserted at a clamped position when ads are
 * on and an ad is set. Subclasses fill the list through setThemeInfos from startWorking. Each new
 * list resets the preview statistics, which collect the distinct preview URLs and report the total
 * time and success percent once every one has finished loading. onCompatFragmentConfig is called
 * from onActivityCreated, after the view and adapter exist. Taps on theme rows and the binding of
 * the ad row go to the listener.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.core.data.RemoteAdsInfo;
import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.oneemoji.core.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A list of themes (preview, title, used mark) with an optional native ad slot. The host
 * configures it from ThemeFragmentListener.onCompatFragmentConfig() and gets the clicks, image
 * loading results and ad binding through the same listener.
 */
public abstract class ThemeFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * View type ids returned by getItemViewType; both must stay below getViewTypeCount, which is
	 * 2.
	 */
	private static final int TYPE_THEME = 0;
	private static final int TYPE_ADS = 1;

	protected ThemeFragmentListener mListener = null;
	protected String mCurrentTheme = null;
	/**
	 * The list's backing store: setThemeInfos replaces its contents, and getThemeInfos hands out
	 * this same list.
	 */
	private final ArrayList<ThemeInfo> mThemeInfos = new ArrayList<ThemeInfo>();
	private AdsInfo mAdsInfo = null;
	private ListView mListView = null;
	private ThemeAdapter mAdapter = null;
	private Drawable mItemBackground;
	private Drawable mItemUsedBackground;
	private Drawable mUsedMark;
	private Drawable mLoadingImage;
	private Drawable mErrorImage;
	private boolean mShowUsedMark = true;
	private boolean mShowTitle = true;
	private boolean mShowAds = false;
	/**
	 * Zero in either leaves the preview height as the layout gives it.
	 */
	private float mPreviewWidth = 0;
	private float mPreviewHeight = 0;
	// preview image fetch statistics of the current list
	private final HashSet<String> mPendingImages = new HashSet<String>();
	/**
	 * Number of distinct non-empty preview URLs in the current list, and the divisor of the
	 * success percent.
	 */
	private int mImageCount = 0;
	private int mImageSucceed = 0;
	/**
	 * When the current list was set; the image statistic's time is measured from here.
	 */
	private long mImageStartTime = 0;

	public interface ThemeFragmentListener {
		void onCompatFragmentConfig();

		void onCompatFragmentThemeClick(ThemeInfo themeInfo);

		void onCompatFragmentSuggestPosterClick(String posterPkg);

		void onCompatFragmentBindAds(AdsViewHolder adsViewHolder, AdsInfo adsInfo, ImageLoadingListener imageLoadingListener);

		void onCompatFragmentBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo,
				ImageLoadingListener imageLoadingListener);

		void onCompatFragmentUnBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo);

		void onCompatFragmentThemeFetchNoData();

		void onCompatFragmentApplySuggestPosterPolicy(ArrayList<RemotePkgInfo> suggestInfos);

		ThemeInfo onCompatFragmentCreateThemeInfo(String packageName);

		void onCompatFragmentLoadImgDone(String url, boolean isSuccess);

		void onCompatFragmentThemeImgFetchStat(int totalTime, int succeedPercent);

		void onCompatFragmentThemeListFetchTimeStat(long fetchTime);

		void onCompatFragmentThemeListFetchStatusStat(String fetchStatus);
	}

	/**
	 * Returns the fragment already in the container, or instantiates className and adds it there.
	 */
	public static ThemeFragment makeAndAddFragment(FragmentActivity activity, int containerId, String className) {
		// commitAllowingStateLoss also works after the activity has saved its state, and the add
		// is not immediate, so the returned fragment may have no view yet; data set on it shows
		// once its view is created.
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(containerId);
		// className must name a ThemeFragment subclass with a public no-argument constructor, or
		// instantiate or the cast below throws.
		if (!(fragment instanceof ThemeFragment)) {
			fragment = Fragment.instantiate(activity, className);
			fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
		}
		return (ThemeFragment) fragment;
	}

	public abstract void startWorking();

	public void setListener(ThemeFragmentListener listener) {
		mListener = listener;
	}

	public void setUIDrawables(Drawable itemBackground, Drawable itemUsedBackground, Drawable usedMark,
			Drawable loadingImage, Drawable errorImage) {
		mItemBackground = itemBackground;
		mItemUsedBackground = itemUsedBackground;
		mUsedMark = usedMark;
		mLoadingImage = loadingImage;
		mErrorImage = errorImage;
	}

	public void setUIStyles(boolean showUsedMark, boolean showTitle, boolean showAds) {
		mShowUsedMark = showUsedMark;
		mShowTitle = showTitle;
		mShowAds = showAds;
	}

	/** The preview's width to height proportion. */
	public void setUISize(float previewWidth, float previewHeight) {
		mPreviewWidth = previewWidth;
		mPreviewHeight = previewHeight;
	}

	public void setCurrentTheme(String pkgName) {
		mCurrentTheme = pkgName;
		// Updates the rows already listed; the stored name is what subclasses use for lists built
		// later.
		for (ThemeInfo info : mThemeInfos) {
			info.mUsed = TextUtils.equals(pkgName, info.mPkgName);
		}
		notifyDataChanged();
	}

	/** Places a loaded native ad at its position in the list (shown when the ads style is on). */
	public void setAdsInfo(AdsInfo adsInfo) {
		mAdsInfo = adsInfo;
		notifyDataChanged();
	}

	public ArrayList<ThemeInfo> getThemeInfos() {
		return mThemeInfos;
	}

	protected void setThemeInfos(ArrayList<ThemeInfo> infos) {
		mThemeInfos.clear();
		// The caller's list is copied, so later changes to it do not reach the adapter.
		mThemeInfos.addAll(infos);
		// Duplicate URLs collapse in the set; for example, four themes with three distinct URLs
		// give an mImageCount of 3.
		mPendingImages.clear();
		for (ThemeInfo info : mThemeInfos) {
			if (!TextUtils.isEmpty(info.mPreviewSUrl)) {
				mPendingImages.add(info.mPreviewSUrl);
			}
		}
		mImageCount = mPendingImages.size();
		mImageSucceed = 0;
		mImageStartTime = SystemClock.elapsedRealtime();
		notifyDataChanged();
	}

	private void notifyDataChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list view and adapter are made afresh each time the view is created; the data fields
		// outlive them.
		mListView = new ListView(inflater.getContext());
		mListView.setDivider(null);
		mAdapter = new ThemeAdapter(inflater);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return mListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mListener != null) {
			// Called once the view and adapter exist, so host setters that notify the adapter take
			// effect.
			mListener.onCompatFragmentConfig();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With these dropped, notifyDataChanged does nothing until a new view exists.
		mListView = null;
		mAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the adapter's getItem, so the ad row yields an AdsInfo
		// and is not reported here.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ThemeInfo && mListener != null) {
			mListener.onCompatFragmentThemeClick((ThemeInfo) item);
		}
	}

	/**
	 * Shared by every preview load; views are only touched when they are ImageViews, and a
	 * cancelled load is neither reported nor counted.
	 */
	private final ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (mLoadingImage != null && view instanceof ImageView) {
				((ImageView) view).setImageDrawable(newDrawable(mLoadingImage));
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Shows the error drawable, if one is set, then counts the load as failed.
			if (mErrorImage != null && view instanceof ImageView) {
				((ImageView) view).setImageDrawable(newDrawable(mErrorImage));
			}
			onImageDone(imageUri, false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			onImageDone(imageUri, true);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	private void onImageDone(String url, boolean succeed) {
		if (mListener == null) {
			return;
		}
		// Every finished load is reported, including URLs that are not in the current list or were
		// already counted.
		mListener.onCompatFragmentLoadImgDone(url, succeed);
		// Only the first result for each URL of the current list counts; results left over from a
		// previous list, or repeated loads, are not counted.
		if (mPendingImages.remove(url)) {
			if (succeed) {
				mImageSucceed++;
			}
			// Sent once, when the last pending URL finishes; the count check avoids division by
			// zero. With 3 URLs and 2 successes, the percent is 2 * 100 / 3 = 66, truncated.
			if (mPendingImages.isEmpty() && mImageCount > 0) {
				mListener.onCompatFragmentThemeImgFetchStat((int) (SystemClock.elapsedRealtime() - mImageStartTime),
						mImageSucceed * 100 / mImageCount);
			}
		}
	}

	private class ThemeAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		ThemeAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		private boolean hasAds() {
			// An ad set while the ads style is off takes no row.
			return mShowAds && mAdsInfo != null;
		}

		private int adsPosition() {
			// Clamps the ad's position into [0, size]; with five themes, a position of 8 puts the
			// ad last, at 5, and -2 puts it first.
			return Math.max(0, Math.min(mAdsInfo.mPosition, mThemeInfos.size()));
		}

		@Override
		public int getCount() {
			return mThemeInfos.size() + (hasAds() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			if (hasAds()) {
				int adsPosition = adsPosition();
				if (position == adsPosition) {
					return mAdsInfo;
				} else if (position > adsPosition) {
					// Rows after the ad are shifted back by one; with the ad at 2, row 3 shows
					// theme index 2.
					position--;
				}
			}
			return mThemeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two types, the list recycles ad rows only into ad rows and theme rows only into
			// theme rows, so the tag casts below hold.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position) instanceof AdsInfo ? TYPE_ADS : TYPE_THEME;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			if (item instanceof AdsInfo) {
				AdsViewHolder adsHolder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.poster_ads_view, parent, false);
					adsHolder = new AdsViewHolder(convertView);
					convertView.setTag(adsHolder);
				} else {
					adsHolder = (AdsViewHolder) convertView.getTag();
				}
				if (mListener != null) {
					// The ad's image loads are not observed here, since no loading listener is
					// passed.
					mListener.onCompatFragmentBindAds(adsHolder, (AdsInfo) item, null);
				}
				return convertView;
			}
			ThemeInfo info = (ThemeInfo) item;
			ItemHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.theme_fragment_item, parent, false);
				holder = new ItemHolder();
				holder.mPreview = (ImageView) convertView.findViewById(R.id.theme_item_preview);
				holder.mTitle = (TextView) convertView.findViewById(R.id.theme_item_title);
				holder.mUsed = (ImageView) convertView.findViewById(R.id.theme_item_used);
				if (mUsedMark != null) {
					holder.mUsed.setImageDrawable(newDrawable(mUsedMark));
				}
				// Sets the preview height from the screen width, less the row's padding, and the
				// given proportion. For example, a 1080 px screen with 24 px padding on each side
				// and a 16:9 proportion gives 1032 * 9 / 16 = 580 px. This is done once per row
				// view.
				if (mPreviewWidth > 0 && mPreviewHeight > 0) {
					int width = parent.getResources().getDisplayMetrics().widthPixels
							- convertView.getPaddingLeft() - convertView.getPaddingRight();
					holder.mPreview.getLayoutParams().height = (int) (width * mPreviewHeight / mPreviewWidth);
				}
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Backgrounds are set only when given; without them a recycled row keeps the
			// background it already has.
			Drawable background = info.mUsed ? mItemUsedBackground : mItemBackground;
			if (background != null) {
				convertView.setBackground(newDrawable(background));
			}
			holder.mTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
			holder.mTitle.setText(info.mName);
			holder.mUsed.setVisibility(mShowUsedMark && info.mUsed ? View.VISIBLE : View.GONE);
			// The preview reloads only when the row's URL changes, so rebinding after
			// notifyDataChanged does not restart a load; on a change, the placeholder replaces the
			// previous theme's picture first.
			if (!TextUtils.equals(info.mPreviewSUrl, holder.mUrl)) {
				holder.mUrl = info.mPreviewSUrl;
				holder.mPreview.setImageDrawable(mLoadingImage == null ? null : newDrawable(mLoadingImage));
				// An empty URL leaves the placeholder and starts no load, just as it is left out
				// of the statistics.
				if (!TextUtils.isEmpty(info.mPreviewSUrl)) {
					ImageLoaderWrapper.postDisplayTask(info.mPreviewSUrl, holder.mPreview, mImageLoadingListener, null);
				}
			}
			return convertView;
		}

	}

	/** A drawable of its own for each view, so views do not share bounds and state. */
	private static Drawable newDrawable(Drawable drawable) {
		Drawable.ConstantState state = drawable.getConstantState();
		// Without a constant state, the same drawable instance is shared.
		return state != null ? state.newDrawable() : drawable;
	}

	private static class ItemHolder {
		ImageView mPreview;
		TextView mTitle;
		ImageView mUsed;
		/**
		 * The preview URL last requested into this row, compared on each bind.
		 */
		String mUrl;
	}
}
