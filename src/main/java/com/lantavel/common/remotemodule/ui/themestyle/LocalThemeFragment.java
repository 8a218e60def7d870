/*
 * Builds the list from a copy of the host's themes, then appends one entry for each installed
 * package whose name starts with the prefix, as the listener creates it. The entry equal to the
 * current theme is marked used before the list goes to setThemeInfos.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lantavel.common.remotemodule.core.data.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes the host gives, followed by the installed theme packages whose names start with the
 * given prefix (each made into a ThemeInfo by the listener).
 */
public class LocalThemeFragment extends ThemeFragment {
	private String mThemePrefix = null;
	private final ArrayList<ThemeInfo> mLocalThemes = new ArrayList<ThemeInfo>();

	public void setLocalThemes(String themePrefix, ArrayList<ThemeInfo> localThemes) {
		mThemePrefix = themePrefix;
		// The list is copied, so later changes to the caller's list do not reach this fragment;
		// null leaves it empty.
		mLocalThemes.clear();
		if (localThemes != null) {
			mLocalThemes.addAll(localThemes);
		}
	}

	@Override
	public void startWorking() {
		ArrayList<ThemeInfo> infos = new ArrayList<ThemeInfo>(mLocalThemes);
		// The package scan is skipped when the prefix is empty or there is no listener or
		// activity; the host's themes are still shown.
		if (!TextUtils.isEmpty(mThemePrefix) && mListener != null && getActivity() != null) {
			List<PackageInfo> packages = getActivity().getPackageManager().getInstalledPackages(0);
			for (PackageInfo pkg : packages) {
				if (pkg.packageName.startsWith(mThemePrefix)) {
					ThemeInfo info = mListener.onCompatFragmentCreateThemeInfo(pkg.packageName);
					if (info != null) {
						infos.add(info);
					}
				}
			}
		}
		// With no current theme, each entry keeps the used flag it came with.
		if (mCurrentTheme != null) {
			for (ThemeInfo info : infos) {
				info.mUsed = TextUtils.equals(mCurrentTheme, info.mPkgName);
			}
		}
		setThemeInfos(infos);
	}
}
