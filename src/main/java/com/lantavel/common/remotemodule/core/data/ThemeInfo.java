package com.lantavel.common.remotemodule.core.data;

/**
 * One theme of the theme store lists: an online theme from the theme server or a local one.
 */
public class ThemeInfo {
	public String mPreviewSUrl;
	public String mPkgName;
	public String mName;
	public boolean mUsed;
	public boolean mInstalled;
	public boolean mIsInternal;

	public ThemeInfo() {
	}

	public ThemeInfo(String previewSUrl, String pkgName, String name) {
		mPreviewSUrl = previewSUrl;
		mPkgName = pkgName;
		mName = name;
	}
}
