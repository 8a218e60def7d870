package com.lantavel.oneemoji.latin.theme.themecontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.common.inbuymodule.AdsActivity;
import com.android.vending.billing.BillingStandIn;
import com.lantavel.oneemoji.latin.LatinApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The theme store's full-screen ad (AdsActivity part), run through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreAdsTest {
    private static final String ADS_ID = "store_fullscreen";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        LatinApp.sShowSetupWizardDialog = false;
    }

    @After
    public void tearDown() {
        BillingStandIn.setPurchased(mApp, false);
    }

    private NewThemeKeyboardActivity start() {
        Intent intent = new Intent(mApp, NewThemeKeyboardActivity.class)
                .putExtra(AdsActivity.EXTRA_ADS_ID, ADS_ID)
                .putExtra(NewThemeKeyboardActivity.NEED_SPLASH_FRAGMENT, false);
        ActivityController<NewThemeKeyboardActivity> controller =
                Robolectric.buildActivity(NewThemeKeyboardActivity.class, intent);
        return controller.setup().get();
    }

    private static boolean adLoadAttempted() {
        return ShadowLog.getLogsForTag("AdLoader").stream().anyMatch(l -> l.msg.contains(ADS_ID));
    }

    @Test
    public void notBoughtLoadsAdAndErrorRemovesItsView() {
        NewThemeKeyboardActivity a = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adLoadAttempted());
        // the app-install ad and then the content ad both failed (no fill)
        assertEquals(2, ShadowLog.getLogsForTag("LoadAds").size());
        assertNull(a.getAdsRootView());
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void boughtLoadsNoAd() {
        BillingStandIn.setPurchased(mApp, true);
        NewThemeKeyboardActivity a = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getAdsRootView());
        assertFalse(adLoadAttempted());
    }
}
