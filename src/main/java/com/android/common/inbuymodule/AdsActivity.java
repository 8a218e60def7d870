package com.android.common.inbuymodule;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the theme-store screens: a support FragmentActivity. Its launch intent may carry the
 * "buystatus" and "adsid" extras that the ads part of this base reads.
 */
public class AdsActivity extends FragmentActivity {
}
