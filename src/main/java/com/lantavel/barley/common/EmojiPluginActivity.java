/*
 * Shows a MoreAppFragment listing emoji plugins, seeded with the internal ones read from a
 * resource array, with the current emoji theme marked as selected. The fragment calls back through
 * MoreAppListener. clickItem() either applies an installed plugin as the emoji theme and moves the
 * selection to it, or sends the user to the plugin's install page. getAppId() supplies the
 * fragment's app id from manifest meta-data.
 */
package com.lantavel.barley.common;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lantavel.common.hev.data.EmojiThemeManager;
import com.lantavel.common.moreappmodule.MoreAppFragment;
import com.lantavel.common.moreappmodule.MoreAppInfo;
import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.utils.LocalResUtils;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.common.utilsmodule.AppUtils;

import java.util.ArrayList;

/**
 * The emoji plugin screen: the internal emoji plugins and those the theme server lists; an
 * installed one becomes the emoji theme, another opens its install page.
 */
public class EmojiPluginActivity extends FragmentActivity implements MoreAppFragment.MoreAppListener {
	/**
	 * Source tag sent with install requests made from this screen.
	 */
	private static final String EMOJI_SOURCE_ID = "emoji_plugin_ui";
	private MoreAppFragment mMoreAppFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// Reuses a fragment already in the content area, such as one restored after recreation, so
		// a second one is not added.
		mMoreAppFragment = (MoreAppFragment) fm.findFragmentById(android.R.id.content);
		if (mMoreAppFragment == null) {
			mMoreAppFragment = new MoreAppFragment();
			// commitNow adds the fragment synchronously, so it is attached before the setters
			// below run.
			fm.beginTransaction().add(android.R.id.content, mMoreAppFragment).commitNow();
		}
		// These setters run on every onCreate, whether the fragment is new or reused.
		mMoreAppFragment.setLocalMoreAppInfo(loadInternalEmoji());
		mMoreAppFragment.setSelectPkg(EmojiThemeManager.getCurrentTheme(this));
		mMoreAppFragment.setMoreAppListener(this);
	}

	/** The internal_emoji_plugin_list triples: title, install source, drawable name. */
	private ArrayList<MoreAppInfo> loadInternalEmoji() {
		ArrayList<MoreAppInfo> infos = new ArrayList<MoreAppInfo>();
		Resources res = getResources();
		String pkgName = getPackageName();
		TypedArray array = res.obtainTypedArray(res.getIdentifier("internal_emoji_plugin_list", "array", pkgName));
		// Reads whole triples only; for example, an array of 7 entries gives two items (indices
		// 0–2 and 3–5), and the trailing entry is ignored.
		for (int i = 0; i + 2 < array.length(); i += 3) {
			RemotePkgInfo suggestInfo = new RemotePkgInfo();
			suggestInfo.mTitle = array.getString(i);
			suggestInfo.mData = array.getString(i + 1);
			// The marker default_internal stands for this app's own package, which also gets rank
			// 1.
			if (suggestInfo.mData.equalsIgnoreCase("default_internal")) {
				suggestInfo.mData = pkgName;
				suggestInfo.mRank = 1;
			}
			// The drawable name is resolved to an id in this package, then turned into a local
			// resource URL that the image loader can display.
			suggestInfo.mImgUrl = LocalResUtils.assembleInstalledResUrl(
					res.getIdentifier(array.getString(i + 2), "drawable", pkgName), "drawable", pkgName);
			MoreAppInfo info = new MoreAppInfo();
			info.mSuggestInfo = suggestInfo;
			infos.add(info);
		}
		// A TypedArray must be recycled once it has been read.
		array.recycle();
		return infos;
	}

	@Override
	public String getAppId() {
		// no_use is returned when the meta-data key is absent.
		return AppUtils.getValueFromMetaData(getApplicationContext(), "EMOJI_PLUGIN_APPID", "no_use");
	}

	@Override
	public void clickItem(MoreAppInfo itemInfo, ArrayList<MoreAppInfo> allInfo) {
		String pkgName = SuggestInfoUtils.getPkgNameFromInstallSource(itemInfo.mSuggestInfo.mData);
		// An install source that yields no package name is ignored.
		if (pkgName == null) {
			return;
		}
		if (SuggestInfoUtils.isApkInstalled(this, pkgName)) {
			// An installed plugin becomes the saved emoji theme, and the list's selection moves to
			// it.
			itemInfo.mInstalled = true;
			EmojiThemeManager.saveCurrentTheme(this, pkgName);
			mMoreAppFragment.setSelectPkg(pkgName);
		} else {
			SuggestInfoUtils.goToInstallApk(getApplicationContext(), pkgName, getPackageName(), EMOJI_SOURCE_ID);
		}
	}

	@Override
	public void beforeFetchData(ArrayList<MoreAppInfo> localInfos) {
	}

	@Override
	public void afterFetchData(ArrayList<MoreAppInfo> onlineInfos) {
	}
}
