/*
 * Requests a Facebook Audience Network interstitial and exposes it through getFullScreenAds().
 * That method returns null until the ad has loaded, and null again once the ad is dismissed or
 * destroy() runs. Each loadFullscreenAds() call first destroys the previous ad, so only one
 * request is live at a time; types other than fb load nothing.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lantavel.oneemoji.latin.settings.Settings;

/**
 * Loads one full-screen ad ahead of time; getFullScreenAds() has it once it has loaded.
 */
public class LoadAdsManager {
	private static final String TAG = LoadAdsManager.class.getSimpleName();
	/**
	 * The only ad type that loads an ad.
	 */
	public static final String TYPE_FB = "fb";

	private InterstitialAd mInterstitialAd = null;
	private FullScreenAds mFullScreenAds = null;

	public interface FullScreenAds {
		void showAds(Context context);
	}

	public void loadFullscreenAds(Context context, String type) {
		// Runs before the type check, so a call with any other type still discards the previous
		// ad.
		destroy();
		if (!TYPE_FB.equals(type)) {
			return;
		}
		final InterstitialAd interstitialAd = new InterstitialAd(context, Settings.ADS_ID);
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				// The show handle is only available once the ad has loaded.
				mFullScreenAds = new FullScreenAds() {
					@Override
					public void showAds(Context context) {
						// Checks again at show time that the ad is still loaded.
						if (interstitialAd.isAdLoaded()) {
							interstitialAd.show();
						}
					}
				};
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i(TAG, "full screen ads not loaded: " + adError.getErrorMessage());
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// After the ad is dismissed, nothing is offered until the next load.
				mFullScreenAds = null;
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		mInterstitialAd = interstitialAd;
		interstitialAd.loadAd();
	}

	public FullScreenAds getFullScreenAds() {
		return mFullScreenAds;
	}

	public void destroy() {
		if (mInterstitialAd != null) {
			// The listener is removed first so that callbacks from the destroyed ad cannot set
			// mFullScreenAds again.
			mInterstitialAd.setAdListener(null);
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
		mFullScreenAds = null;
	}
}
