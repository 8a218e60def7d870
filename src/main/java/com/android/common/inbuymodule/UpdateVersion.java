package com.android.common.inbuymodule;

import android.content.Context;

import com.lantavel.oneemoji.latin.theme.UmengUtils;

public class UpdateVersion {

    /** Days since the first install, counted and bucketed as the analytics events count them. */
    public static int getUserDays(Context context) {
        return UmengUtils.getUserDays(context);
    }
}
