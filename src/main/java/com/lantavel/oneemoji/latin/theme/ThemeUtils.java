/*
 * Static helpers for launching activities and opening an app's store page. install uses a market
 * link in the store app (com.android.vending) when that app is present, and a web details link
 * otherwise. Each launch catches its exceptions and prints the stack trace instead of throwing.
 * goToRateApk first strips trailing query data from the package string.
 */
package com.lantavel.oneemoji.latin.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.analytics.module.AnalyticWrapper;

public final class ThemeUtils
{
	/**
	 * Returns true only when startActivity returned without throwing.
	 */
	public static final boolean startActivitySafely(Context context, Intent intent)
    {
        boolean success = false;
        try 
        {
            context.startActivity(intent);
            success = true;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return success;
    }
	
	public static void goToRateApk(Context context, String pkg)
	{
		String pkgName = getPkgNameFromInstallSource(pkg);
		install(context, pkgName);
	}
	
	/**
	 * Keeps the text before the first '&', so "a.b.c&ref=x" becomes "a.b.c"; a string without '&',
	 * or null, comes back unchanged.
	 */
	public static String getPkgNameFromInstallSource(String installSource)
	{
		if (installSource != null) {
			int index = installSource.indexOf('&');
			if (index > -1) {
				installSource = installSource.substring(0, index);
			}
		}
		
		return installSource;
	}
	
	private static void rateBrowser(Context cx,String pkg){
		try{
			Uri uri = Uri.parse("http://market.android.com/details?id="+pkg);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cx.startActivity(it);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens any URL; when the store app is installed, the intent is pinned to that package so only
	 * it can handle the link.
	 */
	public static void rateDirectBrowser(Context cx, String url) {
		try{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (checkGooglePlay(cx)) {
				it.setPackage("com.android.vending");
			}
			cx.startActivity(it);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void rateMarket(Context cx,String pkg){
		try{
			Uri uri = Uri.parse("market://details?id="+pkg +"&feature=top-free");
			Intent intent = new Intent();
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage("com.android.vending");
			cx.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void install(Context cx,String pkg){
		try{
			if(checkGooglePlay(cx)){
				rateMarket(cx, pkg);
			} else {
				rateBrowser(cx, pkg);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * createPackageContext throws when the package is not installed; the exception is swallowed,
	 * which leaves null and gives a false result.
	 */
	public static boolean checkGooglePlay(Context cx){
		Context packCx = null;
		try {
			packCx = cx.createPackageContext("com.android.vending", Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
		}
		return !(packCx == null);
	}
	
	/** 
     * 从在线参数配置中读取key的值 
     * @param context {@link Context} 
     * @param key 主键 
     * @return String 
     */  
    public static String getOnlineKeyValue (Context context, String key) {
        // Delegates to AnalyticWrapper's online configuration lookup.
        return AnalyticWrapper.getOnlineKeyValue(context, key);
    }
}
