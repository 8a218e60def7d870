package com.lantavel.barley.common;

import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.ui.themestyle.AdsViewHolder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A native ad shown as one item of a theme list: loaded for an ads id, placed into the list when
 * it arrives, bound to the item's views by createAdsView.
 */
public interface IThemeNativeAds {
	void initAds(String adsId);

	void loadAds();

	void createAdsView(AdsInfo adsInfo, AdsViewHolder adsViewHolder, ImageLoadingListener imageLoadingListener);

	void pauseAds();

	void resumeAds();

	void deInitAds();
}
