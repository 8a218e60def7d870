package com.adsbase.module;

/**
 * The ads module's common types: a loader that an ad format implements, and the listener that
 * the screen showing the ad hands to it.
 */
public class AdsBaseClass {

    /** Told how a load ended and when the shown ad closes. */
    public interface adsListener {
        void adsLoad(Object ads);

        void adsError();

        void adsClose();
    }

    /** One ad format: started and stopped by the screen, reporting to its listener. */
    public interface loadingLisener {
        void adsStart();

        void adsStop();

        void setAdsListener(adsListener listener);
    }
}
