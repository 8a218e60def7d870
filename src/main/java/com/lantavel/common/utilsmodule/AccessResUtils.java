package com.lantavel.common.utilsmodule;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads resources of another installed package by name.
 */
public class AccessResUtils {

    /** The resource id in pkgName, or 0 when the package or the resource is missing. */
    public static int getResId(Context context, String name, String type, String pkgName) {
        Resources res = getResources(context, pkgName);
        return res == null ? 0 : res.getIdentifier(name, type, pkgName);
    }

    /** The string in pkgName, or null when the package or the string is missing. */
    public static String getString(Context context, String name, String pkgName) {
        Resources res = getResources(context, pkgName);
        if (res == null) {
            return null;
        }
        int id = res.getIdentifier(name, "string", pkgName);
        return id == 0 ? null : res.getString(id);
    }

    private static Resources getResources(Context context, String pkgName) {
        try {
            return context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY).getResources();
        } catch (Exception e) {
            return null;
        }
    }
}
