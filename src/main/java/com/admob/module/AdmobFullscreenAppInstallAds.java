/*
 * Loads one native app-install ad for a given ad unit, fills a full-screen layout with it, swaps
 * it into the supplied container, and closes it on skip or after a short countdown. A caller sets
 * a listener and then calls adsStart. loadAds builds an AdLoader: its app-install callback
 * inflates and populates the view, and the shared mAdListener turns SDK events into the caller's
 * adsLoad, adsError and adsClose. Closing, skipping, opening the ad and the countdown reaching
 * zero all end in uninit, which clears state and sets mContext to null. Pending countdown ticks
 * and late ad callbacks test that field and stop.
 */
package com.admob.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.adsbase.module.AdsBaseClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

public class AdmobFullscreenAppInstallAds implements AdsBaseClass.loadingLisener {
    /**
     * Cleared by uninit, and from then on used as the released flag by the ad callback and the
     * countdown ticks.
     */
    private Context mContext = null;
    /**
     * Container whose children are replaced by the ad view. uninit empties it but keeps the
     * reference, so runnables posted to it still run.
     */
    private ViewGroup mRootView = null;
    private AdsBaseClass.adsListener mListener = null;

    private String mAdUnitId = "";
    private NativeAppInstallAdView mFullAdAppInstallView;
    private AdLoader.Builder mBuilder;
    private AdLoader mAdLoader;
    /**
     * Seconds shown before the ad closes itself. Tracing from 4: the view shows 4, the one-second
     * ticks show 3, 2 and 1, and the tick that finds 0 closes the ad, about four seconds in all.
     */
    private int mCountDownNumber = 4;

    public AdmobFullscreenAppInstallAds(Context context, ViewGroup rootView,String adUnitId) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mAdUnitId = adUnitId;
    }

    /**
     * Passes null to the old builder's listener setters and drops the old loader before building a
     * new one, so each call starts one fresh request.
     */
    private void loadAds(){
        if(mBuilder!=null){
            mBuilder.forAppInstallAd(null);
            mBuilder.withAdListener(null);
            mBuilder = null;
        }
        if(mAdLoader!=null){
            mAdLoader = null;
        }
        mBuilder = new AdLoader.Builder(mContext,mAdUnitId);
        // The app-install callback and mAdListener are set on the same loader, with default
        // NativeAdOptions.
        mAdLoader = mBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // After uninit the request can still deliver: the released instance drops the ad.
                if (mContext == null) {
                    return;
                }
                if(mFullAdAppInstallView!=null){
                    mFullAdAppInstallView.destroy();
                    mFullAdAppInstallView = null;
                }
                // Inflated without a parent, so the layout root's own layout attributes are not
                // applied; addView below gives it the container's default parameters.
                mFullAdAppInstallView = (NativeAppInstallAdView) LayoutInflater.from(mContext).inflate(R.layout.am_full_appinstall_ad_view,null);
                // Populated while still detached, then it replaces every child of the container,
                // including any earlier ad.
                populateAppInstallAdView(nativeAppInstallAd,mFullAdAppInstallView);
                mRootView.removeAllViews();
                mRootView.addView(mFullAdAppInstallView);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .withAdListener(mAdListener)
                .build();
        mAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the asset views, fills them, and calls setNativeAd last. Any exception, such as a
     * missing view id or a failed cast, is printed, skips every later step, including the
     * countdown and setNativeAd, and ends in the failed-load path.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        try {
            ImageView imageView = (ImageView) adView.findViewById(R.id.full_advanced_install_image);
            adView.setImageView(imageView);
            adView.setHeadlineView(adView.findViewById(R.id.full_advanced_install_title));
            adView.setIconView(adView.findViewById(R.id.full_advanced_install_avatar));
            adView.setBodyView(adView.findViewById(R.id.full_advanced_install_summary));
            adView.setCallToActionView(adView.findViewById(R.id.full_advanced_install_button));
            adView.setStarRatingView(adView.findViewById(R.id.full_advanced_install_stars));

            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

            // The icon is shown only when the ad supplies one; otherwise its view is GONE so the
            // layout closes up around it.
            if (nativeAppInstallAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            } else {
                adView.getIconView().setVisibility(View.GONE);
            }

            // Many app-install ads come without a rating: its view is hidden then.
            if (nativeAppInstallAd.getStarRating() != null) {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            } else {
                adView.getStarRatingView().setVisibility(View.GONE);
            }

            // Only the first image is used. A null list, an empty list and a null first entry all
            // hide the image view.
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if ((images != null) && (images.size() > 0) && (images.get(0) != null)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(images.get(0).getDrawable());
            } else {
                imageView.setVisibility(View.GONE);
            }

            // When the ad view holds exactly two children, the second is stretched to full width,
            // sized to its content and pinned to the bottom; any other child count leaves the
            // layout as inflated. The LinearLayout constants are inherited from
            // ViewGroup.LayoutParams, so they mean the same here.
            if (adView.getChildCount() == 2) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getChildAt(1).getLayoutParams();
                if (null != lp) {
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                }
            }

            // Skipping takes the same path as a real close: the caller gets adsClose and the
            // instance is released.
            adView.findViewById(R.id.skip_countdown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdListener.onAdClosed();
                }
            });
            TextView countDown = (TextView) adView.findViewById(R.id.count_down);
            // Shows the starting number at once; countDown then decrements it and schedules the
            // first tick.
            countDown.setText(String.valueOf(mCountDownNumber));
            countDown(countDown);

            adView.setNativeAd(nativeAppInstallAd);
        }catch (Exception e){
            e.printStackTrace();
            // Reported once the half-filled view is attached, so the caller can release it.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            });
        }
    }

    /**
     * Each call lowers mCountDownNumber by one and schedules one tick a second later. That tick
     * either calls this method again or closes the ad, so a chain keeps one tick pending at a
     * time.
     */
    private void countDown(final TextView countDown){
        mCountDownNumber --;
        countDown.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A skip or an opened ad has already closed and released it.
                if (mContext == null) {
                    return;
                }
                if(mCountDownNumber>0){
                    countDown.setText(String.valueOf(mCountDownNumber));
                    countDown(countDown);
                }else{
                    mAdListener.onAdClosed();
                }
            }
        }, 1000);
    }

    /**
     * Used by the loader and also called directly by the skip button, the countdown and the
     * failure path; each handler checks mListener, which uninit sets to null.
     */
    private final AdListener mAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.i("LoadAds","Failed to load native ad: " + errorCode);
            if (mListener != null) {
                mListener.adsError();
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (mListener != null) {
                mListener.adsClose();
            }
            uninit();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (mListener != null) {
                mListener.adsLoad(null);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (mListener != null) {
                mListener.adsClose();
            }
            uninit();

        }
    };

    /**
     * Releases the builder, loader and ad view, and empties mRootView. It also drops the listener
     * and mContext, so later callbacks notify no one, and a pending countdown or ad is dropped.
     */
    public void uninit(){
        if(mBuilder!=null){
            mBuilder.forAppInstallAd(null);
            mBuilder.withAdListener(null);
            mBuilder = null;
        }
        if(mAdLoader!=null){
            mAdLoader = null;
        }
        if(mFullAdAppInstallView!=null){
            mFullAdAppInstallView.destroy();
            mFullAdAppInstallView = null;
        }
        mListener = null;
        mRootView.removeAllViews();
        mContext = null;
    }

    @Override
    public void adsStart() {
        // A null or empty ad unit id skips loading entirely, and the listener gets no callback.
        if(!TextUtils.isEmpty(mAdUnitId)) {
            loadAds();
        }
    }

    @Override
    public void adsStop() {

    }

    @Override
    public void setAdsListener(AdsBaseClass.adsListener listener) {
        this.mListener = listener;
    }
}
