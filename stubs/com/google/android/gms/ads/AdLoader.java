/*
 * Stand-in for Google Mobile Ads (play-services-ads): the native ad loader. There is no ad
 * service here, so every load ends, on the main thread, in the listener's onAdFailedToLoad
 * with ERROR_CODE_NO_FILL; the format listeners are kept but never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static final String TAG = "AdLoader";
    private final String mAdUnitId;
    private final AdListener mListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mListener = builder.mListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "load " + mAdUnitId + ": no fill");
        final AdListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private final String mAdUnitId;
        private AdListener mListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
