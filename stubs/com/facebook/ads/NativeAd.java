/*
 * Stand-in for Facebook Audience Network: a native ad. There is no ad service here, so every
 * load ends, on the main thread, in the listener's onError with AdError.NO_FILL; the ad never
 * has a title or cover image.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class NativeAd implements Ad {
    private static final String TAG = "NativeAd";
    private final String mPlacementId;
    private AdListener mAdListener;
    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        Log.i(TAG, "load " + mPlacementId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Always false here, since no load ever succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTitle() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /**
     * Only keeps the view; the real SDK also wires it up to report clicks and impressions.
     */
    public void registerViewForInteraction(View view) {
        mRegisteredView = view;
    }

    public void unregisterView() {
        mRegisteredView = null;
    }

    @Override
    public void destroy() {
        mAdListener = null;
        mRegisteredView = null;
    }

    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        public Image(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
