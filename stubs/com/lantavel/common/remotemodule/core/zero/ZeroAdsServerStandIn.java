/*
 * Stand-in for the zero-ads server, which tells the app whether to offer an ad dialog for an ads
 * type. There is no ads server here: every query is answered "no ad" (mNeedShow false), unless a
 * test's own call to giveAd has given it an ad for that type; then it answers with that ad.
 */
package com.lantavel.common.remotemodule.core.zero;

import com.lantavel.common.remotemodule.core.zero.data.ZeroAdsInfo;

import java.util.HashMap;

public class ZeroAdsServerStandIn {
    private static final HashMap<String, ZeroAdsInfo> sAds = new HashMap<String, ZeroAdsInfo>();

    public static synchronized ZeroAdsInfo queryAds(String appId, String type, int userDays,
            String theme, int adsNum) {
        ZeroAdsInfo answer = new ZeroAdsInfo();
        ZeroAdsInfo given = sAds.get(type);
        if (given != null && adsNum > 0) {
            answer.mAdsPkg = given.mAdsPkg;
            answer.mTitle = given.mTitle;
            answer.mDesc = given.mDesc;
            answer.mNeedShow = true;
        }
        return answer;
    }

    /** For tests only: answer queries for this ads type with this ad. */
    public static synchronized void giveAd(String type, String adsPkg, String title, String desc) {
        ZeroAdsInfo ad = new ZeroAdsInfo();
        ad.mAdsPkg = adsPkg;
        ad.mTitle = title;
        ad.mDesc = desc;
        sAds.put(type, ad);
    }

    /** For tests only: back to answering "no ad". */
    public static synchronized void clearAds() {
        sAds.clear();
    }
}
