package com.lantavel.common.remotemodule.core.data;

/**
 * The poster ad slot of a theme list: the list position it takes.
 */
public class RemoteAdsInfo {
	public int mPosition;
}
