package com.lantavel.common.remotemodule.core.utils;

/**
 * Urls for resources of installed packages, in the form the image loader reads.
 */
public class LocalResUtils {

    /** android.resource://pkg/resId, or null when there is no such resource. */
    public static String assembleInstalledResUrl(int resId, String resType, String pkgName) {
        if (resId <= 0 || pkgName == null) {
            return null;
        }
        return "android.resource://" + pkgName + "/" + resId;
    }
}
