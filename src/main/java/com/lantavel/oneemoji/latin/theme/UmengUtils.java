/*
 * Builds and sends analytics events through AnalyticWrapper.event, each as an event name plus a
 * string map. Theme-selection events get two shared fields from addCommonStatsInfo. One is a
 * bucketed count of days since the first install date kept in default SharedPreferences. The other
 * is a country string taken from the network or the locale. Until setFirstInstall has stored a
 * date, the current time stands in for it and the day count is 0. The zero-ads events append the
 * launching package to a fixed prefix to form the event name.
 */
package com.lantavel.oneemoji.latin.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.analytics.module.AnalyticWrapper;
import com.lantavel.common.remotemodule.core.zero.data.ZeroAdsInfo;
import com.lantavel.common.remotemodule.ui.utils.StatsUtils;

import java.util.HashMap;
import java.util.Locale;

public class UmengUtils {
    private static final String KEY_PKG = "pkg";
    private static final String KEY_LAUNCH_PKG = "launch_pkg";
    private static final String KEY_DST_PKG = "dst_pkg";
    public static final String KEY_LABEL = "label";
    private static final String KEY_RET = "ret";
    private static final String EVENT_ZERO_FETCH_ADS_PREFIX = "zero_fetch_ads_";
    private static final String EVENT_ZERO_ADS_SHOW_PREFIX = "zero_ads_show_";
    private static final String EVENT_ZERO_ADS_CLICK_PREFIX = "zero_ads_click_";
    public static final String KEY_FETCH_TIME = "fetch_time";
    public static final String DEFAULT_COUNTRY = "unknown";
    /**
     * Milliseconds in one day, 1000 * 24 * 3600 = 86,400,000, computed in int arithmetic, which
     * fits without overflow.
     */
    public static final long ONEDAY = 1000 * 24 * 3600;

    /**
     * Uses themePkg as the event name and keyThemeSelect as the "theme" value, then adds the
     * shared usage-days and country fields.
     */
    public static void onEventThemeSelect(Context context, String keyThemeSelect, String themePkg) {
        HashMap<String, String> statsInfo = new HashMap<String, String>();
        statsInfo.put("theme", keyThemeSelect);
        addCommonStatsInfo(context, statsInfo);
        AnalyticWrapper.event(context, themePkg, statsInfo);
    }

    /**
     * Adds the usage days (capped at 50, 100, 200 or 300) and the country
     * (falls back to "unknown") to the stats map.
     */
    public static void addCommonStatsInfo(Context context, HashMap<String, String> statsInfo) {
        // A null map is skipped without error.
        if (statsInfo != null) {
            statsInfo.put("newusedays", "" + getUserDays(context));
            statsInfo.put("country", getCountry(context));
        }
    }

    /**
     * Tries the network country ISO first, then the locale language code, then DEFAULT_COUNTRY; a
     * null context goes straight to "unknown". For example, with no telephony service and an
     * English locale the result is "en", which is a language code rather than a country code.
     */
    public static String getCountry(Context context) {
        String country = "";
        if (context == null) {
            return DEFAULT_COUNTRY;
        }

        country = getCountryFromSim(context);
        if (null == country || TextUtils.isEmpty(country)) {
            country = getCountryFromLanguage(context);
            if (null == country || TextUtils.isEmpty(country)) {
                country = DEFAULT_COUNTRY;
            }
        }
        return country;
    }

    private static String getCountryFromSim(Context context) {
        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the device has no telephony service, which sends getCountry to the
        // locale fallback; getNetworkCountryIso reports the country of the registered network, not
        // of the SIM.
        return tel == null ? null : tel.getNetworkCountryIso();
    }

    private static String getCountryFromLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * Stores the first install date unless both the given key and the date are already present.
     */
    public static void setFirstInstall(Context context, String key, long dateInMs) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The check passes whenever either key is missing, and the given key is not written here,
        // so while it stays absent each call replaces the stored date.
        if (!sp.contains(key) || !sp.contains("pref_key_first_install_date")) {
            sp.edit().putLong("pref_key_first_install_date", dateInMs).commit();
        }
    }

    /**
     * Rounds the absolute day count down to buckets: 0 to 50 pass through, 51 to 100 become 50,
     * 101 to 200 become 100, 201 to 300 become 200, and above 300 become 300. For example, 150
     * days is reported as 100.
     */
    public static int getUserDays(Context context) {
        int days = getBuyDays(context);
        days = Math.abs(days);
        if(days > 300) {
            days = 300;
        }else if(days > 200) {
            days = 200;
        }else if(days > 100) {
            days = 100;
        }else if(days > 50) {
            days = 50;
        }
        return days;
    }

    /**
     * Days elapsed since the stored first install date.
     */
    public static int getBuyDays(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored date the default is now, so a fresh install reports 0 days; the division
        // truncates, so 36 hours elapsed gives 1.
        long lockerFirstInstallDate = sp.getLong("pref_key_first_install_date",
                System.currentTimeMillis());
        long date = Math.abs(lockerFirstInstallDate);
        return (int) ((System.currentTimeMillis() - date) / ONEDAY);
    }

    /**
     * Returns the raw stored install date in milliseconds, or the current time if none has been
     * stored.
     */
    public static long getBuyDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long lockerFirstInstallDate = sp.getLong("pref_key_first_install_date",
                System.currentTimeMillis());
        return lockerFirstInstallDate;
    }

    public static void postZeroFetchAdsEvent(Context context, String launchPkg, ZeroAdsInfo info,
            long fetchTime) {
        // fetch_time is always sent. ret is "true" or "false" from mNeedShow and is sent only when
        // info is present, and pkg only when the ads package is non-empty. With launchPkg "a.b"
        // the event name is "zero_fetch_ads_a.b".
        String strCost = StatsUtils.convertFetchStatsTime(fetchTime);
        HashMap<String, String> statsValue = new HashMap<String, String>();
        statsValue.put(KEY_FETCH_TIME, strCost);
        if (info != null) {
            statsValue.put(KEY_RET, Boolean.toString(info.mNeedShow));
            if (!TextUtils.isEmpty(info.mAdsPkg)) {
                statsValue.put(KEY_PKG, info.mAdsPkg);
            }
        }
        AnalyticWrapper.event(context, EVENT_ZERO_FETCH_ADS_PREFIX + launchPkg, statsValue);
    }

    public static void postZeroAdsDlgShowEvent(Context context, String launchPkg, ZeroAdsInfo info) {
        HashMap<String, String> statsValue = new HashMap<String, String>();
        if (info != null && !TextUtils.isEmpty(info.mAdsPkg)) {
            statsValue.put(KEY_PKG, info.mAdsPkg);
        }
        AnalyticWrapper.event(context, EVENT_ZERO_ADS_SHOW_PREFIX + launchPkg, statsValue);
    }

    public static void postZeroAdsDlgClickEvent(Context context, String launchPkg, ZeroAdsInfo info,
            String label) {
        HashMap<String, String> statsValue = new HashMap<String, String>();
        if (info != null && !TextUtils.isEmpty(info.mAdsPkg)) {
            statsValue.put(KEY_PKG, info.mAdsPkg);
        }
        // label is put even when null, since HashMap accepts null values.
        statsValue.put(KEY_LABEL, label);
        AnalyticWrapper.event(context, EVENT_ZERO_ADS_CLICK_PREFIX + launchPkg, statsValue);
    }
}
