/*
 * Runs one ads query per fetchAds call, timing it on the monotonic elapsedRealtime clock, and
 * reports the result and each dialog show or click to every registered listener. The listener list
 * is guarded by the instance lock; each notification iterates a snapshot taken under that lock and
 * calls the listeners on the caller's thread without holding it.
 */
package com.lantavel.common.remotemodule.core.zero;

import android.os.SystemClock;

import com.lantavel.common.remotemodule.core.zero.data.ZeroAdsInfo;

import java.util.ArrayList;

/**
 * Asks the zero-ads server for ads and reports what happens to the registered listeners.
 */
public class ZeroClient {

    public interface ZeroClientListener {
        void onPostRequest(String pkgName, String packets);

        void onGetUpdateTime(String pkgName, long getUpdateTime);

        void onGetAds(String pkgName, String type, ZeroAdsInfo adsInfo, long getAdsTime);

        void onAdsDialogShow(String pkgName, String adsType, ZeroAdsInfo adsInfo);

        void onAdsDialogClick(String pkgName, String adsType, ZeroAdsInfo adInfo, String which);
    }

    /**
     * Holds each listener at most once, in registration order, which is the order in which they
     * are notified.
     */
    private final ArrayList<ZeroClientListener> mListeners = new ArrayList<ZeroClientListener>();

    public synchronized void addListener(ZeroClientListener listener) {
        // Null and repeated registrations are ignored, so a listener is never called twice for one
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(ZeroClientListener listener) {
        // Removing a listener that is not registered changes nothing.
        mListeners.remove(listener);
    }

    private synchronized ArrayList<ZeroClientListener> listeners() {
        // A copy, so a listener may remove itself while being called.
        return new ArrayList<ZeroClientListener>(mListeners);
    }

    /**
     * Fetches the answer for one ads type and reports it, with the time the fetch took, to every
     * listener.
     */
    public ZeroAdsInfo fetchAds(String pkgName, String appId, String type, int userDays,
            String theme, int adsNum) {
        long start = SystemClock.elapsedRealtime();
        ZeroAdsInfo adsInfo = ZeroAdsServerStandIn.queryAds(appId, type, userDays, theme, adsNum);
        // elapsedRealtime is unaffected by wall-clock changes, so the difference is the real
        // duration in milliseconds.
        long getAdsTime = SystemClock.elapsedRealtime() - start;
        for (ZeroClientListener listener : listeners()) {
            // Listeners are told even when the answer is null.
            listener.onGetAds(pkgName, type, adsInfo, getAdsTime);
        }
        return adsInfo;
    }

    public void notifyAdsDialogShow(String pkgName, String adsType, ZeroAdsInfo adsInfo) {
        for (ZeroClientListener listener : listeners()) {
            listener.onAdsDialogShow(pkgName, adsType, adsInfo);
        }
    }

    public void notifyAdsDialogClick(String pkgName, String adsType, ZeroAdsInfo adsInfo,
            String which) {
        for (ZeroClientListener listener : listeners()) {
            listener.onAdsDialogClick(pkgName, adsType, adsInfo, which);
        }
    }
}
