package com.android.common.inbuymodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.admob.module.AdmobFullscreenAppInstallAds;
import com.admob.module.AdmobFullscreenContentAds;
import com.adsbase.module.AdsBaseClass;
import com.android.vending.billing.BillingStandIn;

/**
 * Base of the theme-store screens: a support FragmentActivity. Its launch intent may carry the
 * "buystatus" and "adsid" extras: unless the ads are bought, a full-screen ad for that id is
 * loaded over the screen's content (an app-install ad, else a content ad) and its view goes away
 * when the ad closes or fails.
 */
public class AdsActivity extends FragmentActivity {
	public static final String EXTRA_BUY_STATUS = "buystatus";
	public static final String EXTRA_ADS_ID = "adsid";

	private FrameLayout mAdsRootView = null;
	private AdmobFullscreenAppInstallAds mAppInstallAds = null;
	private AdmobFullscreenContentAds mContentAds = null;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// after the subclass has set its content view, so the ad view stays on top of it
		loadFullscreenAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAppInstallAds != null) {
			mAppInstallAds.uninit();
			mAppInstallAds = null;
		}
		if (mContentAds != null) {
			mContentAds.uninit();
			mContentAds = null;
		}
	}

	protected boolean isAdsBought() {
		Intent intent = getIntent();
		boolean bought = intent != null && intent.getBooleanExtra(EXTRA_BUY_STATUS, false);
		return bought || BillingStandIn.isPurchased(this);
	}

	public ViewGroup getAdsRootView() {
		return mAdsRootView;
	}

	private void loadFullscreenAds() {
		Intent intent = getIntent();
		final String adsId = intent == null ? null : intent.getStringExtra(EXTRA_ADS_ID);
		if (TextUtils.isEmpty(adsId) || isAdsBought() || mAdsRootView != null) {
			return;
		}
		mAdsRootView = new FrameLayout(this);
		addContentView(mAdsRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mAppInstallAds = new AdmobFullscreenAppInstallAds(this, mAdsRootView, adsId);
		mAppInstallAds.setAdsListener(new FullscreenAdsListener() {
			@Override
			public void adsError() {
				mAppInstallAds.uninit();
				mAppInstallAds = null;
				loadContentAds(adsId);
			}
		});
		mAppInstallAds.adsStart();
	}

	private void loadContentAds(String adsId) {
		if (mAdsRootView == null) {
			return;
		}
		mContentAds = new AdmobFullscreenContentAds(this, mAdsRootView, adsId);
		mContentAds.setAdsListener(new FullscreenAdsListener() {
			@Override
			public void adsError() {
				mContentAds.uninit();
				mContentAds = null;
				removeAdsRootView();
			}
		});
		mContentAds.adsStart();
	}

	private void removeAdsRootView() {
		if (mAdsRootView != null) {
			ViewGroup parent = (ViewGroup) mAdsRootView.getParent();
			if (parent != null) {
				parent.removeView(mAdsRootView);
			}
			mAdsRootView = null;
		}
	}

	private abstract class FullscreenAdsListener implements AdsBaseClass.adsListener {
		@Override
		public void adsLoad(Object ads) {
		}

		@Override
		public void adsClose() {
			removeAdsRootView();
		}
	}
}
