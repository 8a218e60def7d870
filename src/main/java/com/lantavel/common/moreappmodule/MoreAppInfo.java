package com.lantavel.common.moreappmodule;

import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;

/**
 * One entry of the more-apps (emoji plugin) list.
 */
public class MoreAppInfo {
	public RemotePkgInfo mSuggestInfo;
	public boolean mInstalled;
}
