package com.lantavel.common.utilsmodule;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lantavel.oneemoji.latin.theme.UmengUtils;

/**
 * Manifest meta-data and the user's days since the first install (counted by UmengUtils).
 */
public class AppUtils {

    /** The meta-data value under key, as text, or defValue when the manifest has none. */
    public static String getValueFromMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /** Whole days since the first install. */
    public static int getUserDay(Context context, String pkgName) {
        return UmengUtils.getBuyDays(context);
    }

    /** Days since the first install, bucketed for analytics. */
    public static int getUserDayForGa(Context context, String pkgName) {
        return UmengUtils.getUserDays(context);
    }
}
