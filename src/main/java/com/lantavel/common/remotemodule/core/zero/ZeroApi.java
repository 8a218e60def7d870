package com.lantavel.common.remotemodule.core.zero;

import android.content.Context;

/**
 * Client of the zero-ads service: which app asks for ads.
 */
public class ZeroApi {
    private static String sAppId;

    public static void initApi(Context context, String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }
}
