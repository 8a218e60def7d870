/*
 * Hosts a FontPickerFragment, reusing one already in the content area, and marks the font saved
 * under FontSet.PREF_FONT_SELECT. A click applies the chosen path through FontSet, moves the mark
 * to it, and also saves it as ThemeManager's current font.
 */
package com.lantavel.barley.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lantavel.oneemoji.latin.theme.data.FontSet;
import com.sms.common.fontpickermodule.FontPickerFragment;

/**
 * The keyboard font screen: the fonts of the app's assets; a click makes it the keyboard font.
 */
public class FontActivity extends FragmentActivity implements FontPickerFragment.FontPickerListener {
	private FontPickerFragment mFontFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// Reuses a fragment restored into the content area instead of adding a second one.
		mFontFragment = (FontPickerFragment) fm.findFragmentById(android.R.id.content);
		if (mFontFragment == null) {
			mFontFragment = new FontPickerFragment();
			fm.beginTransaction().add(android.R.id.content, mFontFragment).commitNow();
		}
		mFontFragment.setFontPickerListener(this);
		mFontFragment.setCurrentFont(FontSet.get(this).getFontPath(FontSet.PREF_FONT_SELECT));
	}

	@Override
	public void fontItemClick(String ttfPathName) {
		// Both FontSet and ThemeManager store the path, so readers of either see the new font.
		FontSet.get(getApplicationContext()).applyFont(FontSet.PREF_FONT_SELECT, ttfPathName);
		mFontFragment.setCurrentFont(ttfPathName);
		ThemeManager.get(getApplicationContext()).setCurrentFont(getApplicationContext(), ttfPathName);
	}

	@Override
	public boolean isIgnoreFont(String pkg, String name) {
		// No font is filtered out of the list.
		return false;
	}
}
