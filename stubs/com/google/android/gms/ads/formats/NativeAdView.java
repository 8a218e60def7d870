/*
 * Stand-in for Google Mobile Ads (play-services-ads): the frame that holds a native ad's asset
 * views, shared by the app-install and content ad views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mImageView;
    private NativeAd mNativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public void destroy() {
        mNativeAd = null;
        removeAllViews();
    }
}
