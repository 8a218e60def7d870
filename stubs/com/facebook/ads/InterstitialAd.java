/*
 * Stand-in for Facebook Audience Network: a full-screen (interstitial) ad. There is no ad
 * service here, so every load ends, on the main thread, in the listener's onError with
 * AdError.NO_FILL; the ad is never loaded, so show() shows nothing and answers false.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "InterstitialAd";
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        Log.i(TAG, "load " + mPlacementId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        mAdListener = null;
    }
}
