package com.landeza.data;

import android.content.Context;
import android.util.Log;

import com.lantavel.common.remotemodule.core.network.ThemeServerApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One GIF category with its items. The categories ship with the app in the asset GIF_DATA_FILE;
 * the item paths there are relative to the GIF folder of the theme server (THEME_SERVER_URL
 * meta-data).
 */
public class GifCategoryData {
    private static final String TAG = "GifCategoryData";
    public static final String GIF_DATA_FILE = "gif/gif_data.json";

    public String mName;
    public String mTrendName;
    public final ArrayList<GifItemData> mItems = new ArrayList<GifItemData>();

    /**
     * Reads every category of the GIF data file. Returns an empty list when the file can't be read.
     */
    public static ArrayList<GifCategoryData> loadCategories(Context context) {
        ArrayList<GifCategoryData> categories = new ArrayList<GifCategoryData>();
        String server = ThemeServerApi.getServerUrl(context) + "gif/";
        try {
            JSONArray jCategories = new JSONObject(readAsset(context, GIF_DATA_FILE))
                    .getJSONArray("categories");
            for (int i = 0; i < jCategories.length(); i++) {
                JSONObject jCategory = jCategories.getJSONObject(i);
                GifCategoryData category = new GifCategoryData();
                category.mName = jCategory.getString("name");
                category.mTrendName = jCategory.optString("trend", null);
                JSONArray jItems = jCategory.getJSONArray("items");
                for (int j = 0; j < jItems.length(); j++) {
                    category.mItems.add(new GifItemData(server + jItems.getString(j)));
                }
                categories.add(category);
            }
        } catch (Exception e) {
            Log.e(TAG, "can't read " + GIF_DATA_FILE, e);
        }
        return categories;
    }

    private static String readAsset(Context context, String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
