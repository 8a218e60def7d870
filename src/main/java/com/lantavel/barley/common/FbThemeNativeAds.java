/*
 * Adapts a Facebook Audience Network NativeAd to IThemeNativeAds for a ThemeFragment. initAds()
 * creates the ad with this object as its listener, and loadAds() starts the request. When
 * onAdLoaded reports this ad, an AdsInfo at position 2 is handed to the fragment, which later
 * calls createAdsView() to bind the title, cover, AdChoices and click handling into a list item.
 * deInitAds() detaches the listener, destroys the ad and drops the fragment, so later callbacks do
 * nothing.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.ui.themestyle.AdsViewHolder;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeFragment;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A Facebook Audience Network native ad as a theme list item.
 */
public class FbThemeNativeAds implements IThemeNativeAds, AdListener {
	private static final String TAG = FbThemeNativeAds.class.getSimpleName();
	/**
	 * List index at which the ad item is placed.
	 */
	public static final int ADS_POSITION = 2;

	private Context mContext;
	private ThemeFragment mFragment;
	private NativeAd mNativeAd = null;

	public FbThemeNativeAds(Context context, ThemeFragment fragment) {
		mContext = context;
		mFragment = fragment;
	}

	@Override
	public void initAds(String adsId) {
		mNativeAd = new NativeAd(mContext, adsId);
		mNativeAd.setAdListener(this);
	}

	@Override
	public void loadAds() {
		// Does nothing before initAds() or after deInitAds().
		if (mNativeAd != null) {
			mNativeAd.loadAd();
		}
	}

	@Override
	public void createAdsView(AdsInfo adsInfo, AdsViewHolder adsViewHolder, ImageLoadingListener imageLoadingListener) {
		// Binds the ad carried in adsInfo, which need not be mNativeAd.
		NativeAd nativeAd = (NativeAd) adsInfo.mAds;
		adsViewHolder.mTitle.setText(nativeAd.getAdTitle());
		NativeAd.Image cover = nativeAd.getAdCoverImage();
		if (cover != null) {
			ImageLoaderWrapper.postDisplayTask(cover.getUrl(), adsViewHolder.mPoster, imageLoadingListener, null);
		}
		// Removes the previous AdChoices view first, since a holder can be bound more than once.
		adsViewHolder.mTagContainer.removeAllViews();
		adsViewHolder.mTagContainer.addView(new AdChoicesView(mContext, nativeAd, true));
		// Unregisters first so the ad is tied only to this holder's root view, which then becomes
		// its click target.
		nativeAd.unregisterView();
		nativeAd.registerViewForInteraction(adsViewHolder.mRootView);
	}

	@Override
	public void pauseAds() {
	}

	@Override
	public void resumeAds() {
	}

	@Override
	public void deInitAds() {
		if (mNativeAd != null) {
			mNativeAd.setAdListener(null);
			mNativeAd.destroy();
			mNativeAd = null;
		}
		mFragment = null;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Ignores callbacks for other ads, and those arriving after deInitAds() has cleared the
		// fragment.
		if (ad.equals(mNativeAd) && mFragment != null) {
			AdsInfo adsInfo = new AdsInfo();
			adsInfo.mPosition = ADS_POSITION;
			adsInfo.mAds = mNativeAd;
			mFragment.setAdsInfo(adsInfo);
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		Log.i(TAG, "theme native ads not loaded: " + adError);
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}
}
