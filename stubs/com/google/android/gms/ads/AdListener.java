/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served on Maven Central): the ad listener.
 * The stand-in ad service never fills, so only onAdFailedToLoad is ever called by it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
