/*
 * Looks up the ad row's root, poster, tag container and title once, when the row is inflated, so
 * rebinding a recycled row needs no further view searches.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.oneemoji.core.R;

/**
 * The views of a native ad item in a theme list (layout poster_ads_view).
 */
public class AdsViewHolder {
	public final ViewGroup mRootView;
	public final ImageView mPoster;
	public final ViewGroup mTagContainer;
	public final TextView mTitle;

	public AdsViewHolder(View rootView) {
		// The root must be a ViewGroup and each id must resolve to the cast type, or the
		// constructor throws ClassCastException.
		mRootView = (ViewGroup) rootView;
		mPoster = (ImageView) rootView.findViewById(R.id.poster_ads_poster);
		mTagContainer = (ViewGroup) rootView.findViewById(R.id.poster_ads_tag_container);
		mTitle = (TextView) rootView.findViewById(R.id.poster_ads_title);
	}
}
