/*
 * Builds a fixed table of five emoji theme entries. Each entry pairs an icon drawable loaded from
 * resources with the package name of the theme it stands for.
 */
package com.lantavel.oneemoji.latin.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lantavel.oneemoji.core.R;

public class SuggestEmojiTheme {
	
	/**
	 * Filled by the constructor at indexes 0 to 4; callers read the entries and their fields
	 * directly.
	 */
	public SuggestEmojiThemeElement[] mSuggestEmojiThemeArray;
	
	private static final String GOOGLE_EMOJI_PKG = "com.hevdata.googleemoji";
	private static final String EMOJI_ONE_PKG = "com.hevdata.emojione";
	private static final String COLOR_EMOJI9_PKG = "com.hevdata.coloremoji9";
	
	public SuggestEmojiTheme(Context context) {
		Resources res = context.getResources();
		
		// This size must match the five assignments below, so adding an entry means raising it.
		int length = 5;
		mSuggestEmojiThemeArray = new SuggestEmojiThemeElement[length];
		
		SuggestEmojiThemeElement googleTheme = new SuggestEmojiThemeElement(
				res.getDrawable(R.drawable.android_emoji_ic), GOOGLE_EMOJI_PKG);
		mSuggestEmojiThemeArray[0] = googleTheme;
		
		SuggestEmojiThemeElement emojiOneTheme = new SuggestEmojiThemeElement(
				res.getDrawable(R.drawable.emojione_ic), EMOJI_ONE_PKG);
		mSuggestEmojiThemeArray[1] = emojiOneTheme;
		
		SuggestEmojiThemeElement colorTheme = new SuggestEmojiThemeElement(
				res.getDrawable(R.drawable.ios9_emoji_ic), COLOR_EMOJI9_PKG);
		mSuggestEmojiThemeArray[2] = colorTheme;
		
		SuggestEmojiThemeElement twemojiTheme = new SuggestEmojiThemeElement(
				res.getDrawable(R.drawable.twitter_emoji_ic), "com.hevdata.twemoji");
		mSuggestEmojiThemeArray[3] = twemojiTheme;
		
		SuggestEmojiThemeElement samsungTheme = new SuggestEmojiThemeElement(
				res.getDrawable(R.drawable.new_samsung_emoji_ic), "com.hevdata.samsungemoji");
		mSuggestEmojiThemeArray[4] = samsungTheme;
	}
	
	/**
	 * A non-static inner class with a package-private constructor, so entries are created only
	 * through a SuggestEmojiTheme instance in this package.
	 */
	public class SuggestEmojiThemeElement {
		public Drawable mIcon;
		public String mPkg;
		
		SuggestEmojiThemeElement(Drawable icon, String pkg) {
			mIcon = icon;
			mPkg = pkg;
		}
	}
}
