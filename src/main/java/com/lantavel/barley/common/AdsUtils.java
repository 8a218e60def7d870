package com.lantavel.barley.common;

import android.content.Context;

import com.lantavel.common.utilsmodule.AppUtils;
import com.lantavel.oneemoji.latin.settings.Settings;

/**
 * The app's ad ids, read from the manifest meta-data.
 */
public class AdsUtils {
    public static final String KEY_ADS_ID = "ADS_ID";

    public static void initAdsId(Context context) {
        Settings.ADS_ID = AppUtils.getValueFromMetaData(context, KEY_ADS_ID, Settings.ADS_ID);
    }
}
