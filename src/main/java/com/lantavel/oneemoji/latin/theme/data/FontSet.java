/*
 * Process-wide holder of the selected font. applyFont writes a font path to default
 * SharedPreferences under the caller's key, then loads that path through FontUtils and caches the
 * Typeface for getFont. The cached font is not read back from preferences, so getFont returns null
 * until applyFont has run in the current process.
 */
package com.lantavel.oneemoji.latin.theme.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.sms.common.fontpickermodule.FontUtils;

public class FontSet {

    public static final String PREF_FONT_SELECT = "pref_key_ttffont_select";

    private static FontSet sInstance = null;
    private Context mContext;
    private SharedPreferences mPref;

    private Typeface mCurrentFont = null;

    public static FontSet get(final Context context) {
        if (sInstance == null) {
            synchronized (FontSet.class) {
                if (sInstance == null) {
                    sInstance = new FontSet(context);
                }
            }
        }
        return sInstance;
    }

    private FontSet(final Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void applyFont(final String key, final String fontPath) {
        saveFontPath(key, fontPath);
    }

    public Typeface getFont() {
        return mCurrentFont;
    }

    public String getFontPath(final String key) {
        // Returns null when nothing is stored under the key.
        return mPref.getString(key, null);
    }

    private void saveFontPath(final String key, final String fontPath) {
        // commit writes synchronously, so the path is stored before the font is loaded and cached.
        mPref.edit().putString(key, fontPath).commit();
        mCurrentFont = FontUtils.getFont(mContext, fontPath);
    }
}
