/*
 * Stand-in for Google Mobile Ads (play-services-ads): the native ad loader. There is no ad
 * service here, so every load ends, on the main thread, in the listener's onAdFailedToLoad
 * with ERROR_CODE_NO_FILL, unless a test's own call to giveAd has given it an ad: then the next
 * load that asks for that ad's format hands it, on the main thread, to the format listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static final String TAG = "AdLoader";
    private static NativeAd sGivenAd;
    private final String mAdUnitId;
    private final AdListener mListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener mContentListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mListener = builder.mListener;
        mAppInstallListener = builder.mAppInstallListener;
        mContentListener = builder.mContentListener;
    }

    /** For tests only: the next load that asks for this ad's format gets it; null: no fill. */
    public static synchronized void giveAd(NativeAd ad) {
        sGivenAd = ad;
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = takeGivenAd(this);
        final AdListener listener = mListener;
        Log.i(TAG, "load " + mAdUnitId + (ad == null ? ": no fill" : ": filled"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad instanceof NativeAppInstallAd) {
                    mAppInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                } else if (ad instanceof NativeContentAd) {
                    mContentListener.onContentAdLoaded((NativeContentAd) ad);
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** The given ad when this loader asks for its format; it is then used up. */
    private static synchronized NativeAd takeGivenAd(AdLoader loader) {
        NativeAd ad = sGivenAd;
        if ((ad instanceof NativeAppInstallAd && loader.mAppInstallListener != null)
                || (ad instanceof NativeContentAd && loader.mContentListener != null)) {
            sGivenAd = null;
            return ad;
        }
        return null;
    }

    public static class Builder {
        private final String mAdUnitId;
        private AdListener mListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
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
