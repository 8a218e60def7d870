/*
 * Robolectric tests of the theme store's full-screen ad, requested through the EXTRA_ADS_ID extra
 * on NewThemeKeyboardActivity. A load is detected from log lines tagged AdLoader, LoadAds or
 * NativeAd that contain an ads id. AdLoader.giveAd sets the ad the next load returns, and null
 * means no fill. The purchase flag and the given ad outlive each test, so tearDown resets both.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.admob.module.AdmobFullscreenContentAds;
import com.admob.module.R;
import com.android.common.inbuymodule.AdsActivity;
import com.android.vending.billing.BillingStandIn;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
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

import java.time.Duration;
import java.util.List;

/** The theme store's full-screen ad (AdsActivity part), run through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreAdsTest {
    /**
     * Passed as EXTRA_ADS_ID and searched for in AdLoader log lines.
     */
    private static final String ADS_ID = "store_fullscreen";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Keeps the setup prompt dialog from opening over the store.
        LatinApp.sShowSetupWizardDialog = false;
    }

    @After
    public void tearDown() {
        BillingStandIn.setPurchased(mApp, false);
        // Clearing the given ad makes later loads get no fill.
        AdLoader.giveAd(null);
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
        return loadLogged("AdLoader", ADS_ID);
    }

    private static boolean loadLogged(String tag, String adsId) {
        // True when any line under the tag contains the ads id.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(adsId));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An app-install ad with text only and, as many ads, no star rating. */
    private static NativeAppInstallAd appInstallAdWithoutRating() {
        // A star rating of null is the case under test; the null icon and images leave only text
        // for the view to show.
        return new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "Headline"; }
            public CharSequence getBody() { return "Body"; }
            public CharSequence getCallToAction() { return "Install"; }
            public NativeAd.Image getIcon() { return null; }
            public List<NativeAd.Image> getImages() { return null; }
            public Double getStarRating() { return null; }
        };
    }

    private static NativeContentAd contentAd() {
        return new NativeContentAd() {
            public CharSequence getHeadline() { return "Headline"; }
            public CharSequence getBody() { return "Body"; }
            public CharSequence getCallToAction() { return "Visit"; }
            public List<NativeAd.Image> getImages() { return null; }
            public NativeAd.Image getLogo() { return null; }
        };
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
        // After the failure the ad root is removed, leaving only the activity's own content view.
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

    @Test
    public void appInstallAdWithoutRatingShowsItsCountdownAndCloses() {
        AdLoader.giveAd(appInstallAdWithoutRating());
        NewThemeKeyboardActivity a = start();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = a.getAdsRootView();
        // A null star rating hides the stars view.
        assertEquals(View.GONE, root.findViewById(R.id.full_advanced_install_stars).getVisibility());
        // 5000 ms is enough for the countdown to finish, after which the ad view is removed.
        idleFor(5000);
        assertNull(a.getAdsRootView());
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void contentAdArrivingAfterUninitIsDropped() {
        // A plain Activity hosts the ad so that only AdmobFullscreenContentAds is exercised.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdLoader.giveAd(contentAd());
        AdmobFullscreenContentAds content = new AdmobFullscreenContentAds(activity, root, ADS_ID);
        content.adsStart();
        // uninit runs before the looper is drained, so the given ad arrives after teardown.
        content.uninit();
        shadowOf(Looper.getMainLooper()).idle();
        // A dropped ad adds nothing to the root.
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void withoutFacebookIdTheThemeListAdsComeFromAdmobAndTheFullScreenAdIsShown() {
        // Removing THEME_NATIVE_ADSID from the installed package's meta-data leaves the theme list
        // without that id.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .applicationInfo.metaData.remove("THEME_NATIVE_ADSID");
        start();
        // 1000 ms lets both the list ad and the full-screen ad start loading.
        idleFor(1000);
        assertTrue(loadLogged("AdLoader", "admob_theme_native"));
        // No NativeAd lines means the list ads were not loaded through that path.
        assertTrue(ShadowLog.getLogsForTag("NativeAd").isEmpty());
        assertTrue(loadLogged("AdLoader", "admob_fullscreen"));
    }
}
