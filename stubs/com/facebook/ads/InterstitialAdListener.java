/*
 * Stand-in for Facebook Audience Network: the listener of a full-screen (interstitial) ad.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
