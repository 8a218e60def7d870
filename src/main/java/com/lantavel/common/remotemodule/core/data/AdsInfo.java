package com.lantavel.common.remotemodule.core.data;

/**
 * A native ad placed in a theme list: the list position it takes and the loaded ad object.
 */
public class AdsInfo {
	public int mPosition;
	public Object mAds;
}
