package com.lantavel.common.remotemodule.core.zero.data;

/**
 * The zero-ads service's answer: whether to show an ad, and for which package, with the ad
 * dialog's title and text.
 */
public class ZeroAdsInfo {
    public boolean mNeedShow;
    public String mAdsPkg;
    public String mTitle;
    public String mDesc;
}
