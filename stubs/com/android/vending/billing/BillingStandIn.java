/*
 * Stand-in for the app store's billing service. There is no store here: nothing has been bought,
 * so it answers unpaid. Only a test's own call to setPurchased changes that answer.
 */
package com.android.vending.billing;

import android.content.Context;

public class BillingStandIn {
    private static boolean sPurchased = false;

    public static boolean isPurchased(Context context) {
        return sPurchased;
    }

    /** For tests only. */
    public static void setPurchased(Context context, boolean purchased) {
        sPurchased = purchased;
    }
}
