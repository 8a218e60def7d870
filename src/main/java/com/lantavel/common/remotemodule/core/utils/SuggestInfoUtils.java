/*
 * Answers whether a package is installed and starts activities for suggested packages: the market
 * page, the rating page or the launcher activity. An install source is reduced to a package name
 * through ThemeUtils before any lookup. The starts made here set FLAG_ACTIVITY_NEW_TASK and go
 * through ThemeUtils.startActivitySafely, so a non-activity context can be passed.
 */
package com.lantavel.common.remotemodule.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lantavel.oneemoji.latin.theme.ThemeUtils;

/**
 * Installed-package checks and the market pages of suggested packages.
 */
public class SuggestInfoUtils {
    /**
     * Set as the intent's package only when ThemeUtils.checkGooglePlay reports the market, so the
     * details link opens in that app rather than in a chooser.
     */
    private static final String MARKET_PKG = "com.android.vending";

    /** pkgName may be an install source: text after '&' (the referrer) is dropped. */
    public static boolean isApkInstalled(Context context, String pkgName) {
        if (pkgName == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is how this check yields false for a non-null name.
            context.getPackageManager().getPackageInfo(getPkgNameFromInstallSource(pkgName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the market page of the package named by installSource (text after '&' is dropped),
     * with a referrer naming where the suggestion was shown.
     */
    public static void goToInstallApk(Context context, String installSource, String source,
            String campaign) {
        String pkgName = getPkgNameFromInstallSource(installSource);
        // The whole referrer is encoded so its '&' and '=' stay inside the referrer parameter
        // instead of splitting the outer query; for source "a" and campaign "b" it becomes
        // utm_source%3Da%26utm_campaign%3Db.
        String referrer = Uri.encode("utm_source=" + source + "&utm_campaign=" + campaign);
        boolean hasMarket = ThemeUtils.checkGooglePlay(context);
        // Without the market the http form is used and no package is set, so any app that handles
        // the link may open it.
        String base = hasMarket ? "market://details?id=" : "http://market.android.com/details?id=";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(base + pkgName + "&referrer=" + referrer));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (hasMarket) {
            intent.setPackage(MARKET_PKG);
        }
        ThemeUtils.startActivitySafely(context, intent);
    }

    public static void goToRateApk(Context context, String pkgName) {
        ThemeUtils.goToRateApk(context, pkgName);
    }

    public static String getPkgNameFromInstallSource(String installSource) {
        return ThemeUtils.getPkgNameFromInstallSource(installSource);
    }

    public static void launchAppMainActivity(Context context, String pkgName) {
        // Null when the package has no launcher activity or is not installed, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ThemeUtils.startActivitySafely(context, intent);
        }
    }
}
