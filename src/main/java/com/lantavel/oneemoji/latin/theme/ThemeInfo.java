/*
 * Mutable record for one theme in the picker grid, with public fields read and written directly.
 */
package com.lantavel.oneemoji.latin.theme;

public class ThemeInfo {
	
	public int mThemeId;
	
	public int mIconResourceId;
	
	public boolean mIsInternal;
	
	public String mTitle;
	
	public String mPkgName;
	
	public String mPreviewSUrl;
	
	public boolean mInstalled;
	
	public boolean mUsed;

}
