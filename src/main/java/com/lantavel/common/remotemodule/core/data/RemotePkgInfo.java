package com.lantavel.common.remotemodule.core.data;

/**
 * A suggested package: its title, install source (package name, optionally followed by
 * "&referrer=..."), preview image url and rank.
 */
public class RemotePkgInfo {
	public String mTitle;
	public String mData;
	public String mImgUrl;
	public int mRank;
}
