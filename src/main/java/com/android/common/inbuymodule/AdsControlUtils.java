package com.android.common.inbuymodule;

import android.content.Context;

import com.android.vending.billing.BillingStandIn;

public class AdsControlUtils {

    /** Whether the user has bought the app (then no ads are offered). */
    public static boolean checkBuy(Context context) {
        return BillingStandIn.isPurchased(context);
    }
}
