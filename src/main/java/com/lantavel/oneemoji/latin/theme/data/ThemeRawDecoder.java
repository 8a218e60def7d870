/*
 * Turns a theme-list JSON object into ThemeInfo entries by reading the title, package and small
 * preview URL of each element in its "data" array. When a current theme is given, the entry whose
 * package equals it is marked as used.
 */
package com.lantavel.oneemoji.latin.theme.data;

import android.content.Context;

import com.lantavel.oneemoji.latin.theme.ThemeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeRawDecoder {

    private static final String KEY_SUGGEST_LIST = "data";
    private static final String KEY_SUGGEST_DATA = "data";
    private static final String KEY_SUGGEST_URL = "ad_url";
    private static final String KEY_SUGGEST_IMG = "ad_img";
    private static final String KEY_SUGGEST_TITLE = "title";
    private static final String KEY_SUGGEST_DESC = "desc";
    private static final String KEY_SUGGEST_RANK = "rank";
    private static final String KEY_THEME_LIST = "data";
    private static final String KEY_THEME_TITLE = "title";
    private static final String KEY_THEME_PKG = "package";
    private static final String KEY_THEME_PREVIEW_S = "smallpreview";

    /**
     * Passes null for the current theme, so mUsed is left at its default for every entry.
     */
    public static boolean decodeThemeListRaw(ArrayList<ThemeInfo> outInfos, JSONObject rawObj) {
        return decodeThemeListRaw(outInfos, rawObj, null, null);
    }

    public static boolean decodeThemeListRaw(ArrayList<ThemeInfo> outInfos, JSONObject rawObj,
            Context context, String curTheme) {
        boolean ret = false;
        // A null list or object returns false and leaves the list untouched.
        if (outInfos == null || rawObj == null) {
            return ret;
        }

        JSONArray jArray = null;
        try {
            jArray = rawObj.getJSONArray(KEY_THEME_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or non-array "data" leaves jArray null, so the list is kept and false is
        // returned. Otherwise the list is cleared first, so earlier contents are dropped even if
        // every entry then fails, and an empty array yields an empty list and true.
        if (jArray != null) {
            outInfos.clear();
            int length = jArray.length();
            ret = true;
            for (int i = 0; i < length; i++) {
                // A missing field throws, so that entry is skipped and the result becomes false
                // while later entries are still read. For example, three entries where the second
                // lacks "package" leave two items and return false.
                try {
                    JSONObject jObj = jArray.getJSONObject(i);
                    if (jObj != null) {
                        ThemeInfo info = new ThemeInfo();
                        info.mTitle = jObj.getString(KEY_THEME_TITLE);
                        info.mPkgName = jObj.getString(KEY_THEME_PKG);
                        info.mPreviewSUrl = jObj.getString(KEY_THEME_PREVIEW_S);
                        if (curTheme != null) {
                            info.mUsed = curTheme.equals(info.mPkgName);
                        }
                        outInfos.add(info);
                    }
                } catch (Exception e) {
                    ret = false;
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
