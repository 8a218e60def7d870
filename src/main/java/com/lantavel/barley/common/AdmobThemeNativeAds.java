package com.lantavel.barley.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.ui.themestyle.AdsViewHolder;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeFragment;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * A Google Mobile Ads app-install native ad as a theme list item.
 */
public class AdmobThemeNativeAds implements IThemeNativeAds {
	private static final String TAG = AdmobThemeNativeAds.class.getSimpleName();

	private Context mContext;
	private ThemeFragment mFragment;
	private String mAdsId = null;
	private AdLoader mAdLoader = null;

	public AdmobThemeNativeAds(Context context, ThemeFragment fragment) {
		mContext = context;
		mFragment = fragment;
	}

	@Override
	public void initAds(String adsId) {
		mAdsId = adsId;
	}

	@Override
	public void loadAds() {
		if (mAdsId == null || mContext == null) {
			return;
		}
		mAdLoader = new AdLoader.Builder(mContext, mAdsId).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				if (mFragment != null) {
					AdsInfo adsInfo = new AdsInfo();
					adsInfo.mPosition = FbThemeNativeAds.ADS_POSITION;
					adsInfo.mAds = ad;
					mFragment.setAdsInfo(adsInfo);
				}
			}
		}).withNativeAdOptions(new NativeAdOptions.Builder().build()).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.i(TAG, "theme native ads not loaded: " + errorCode);
			}
		}).build();
		mAdLoader.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void createAdsView(AdsInfo adsInfo, AdsViewHolder adsViewHolder, ImageLoadingListener imageLoadingListener) {
		NativeAppInstallAd ad = (NativeAppInstallAd) adsInfo.mAds;
		adsViewHolder.mTitle.setText(ad.getHeadline());
		List<NativeAd.Image> images = ad.getImages();
		if (images != null && images.size() > 0 && images.get(0) != null) {
			adsViewHolder.mPoster.setImageDrawable(images.get(0).getDrawable());
		}
	}

	@Override
	public void pauseAds() {
	}

	@Override
	public void resumeAds() {
	}

	@Override
	public void deInitAds() {
		mAdLoader = null;
		mFragment = null;
		mContext = null;
	}
}
