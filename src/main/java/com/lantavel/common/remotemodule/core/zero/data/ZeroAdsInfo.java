package com.lantavel.common.remotemodule.core.zero.data;

/**
 * The zero-ads service's answer: whether to show an ad, and for which package.
 */
public class ZeroAdsInfo {
    public boolean mNeedShow;
    public String mAdsPkg;
}
