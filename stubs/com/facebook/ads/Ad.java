/*
 * Stand-in for Facebook Audience Network: an ad, as handed to AdListener callbacks.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
