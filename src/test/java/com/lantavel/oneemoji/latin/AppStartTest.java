/*
 * Checks, under Robolectric, what the application sets up when it starts: the app class, the
 * remote module's app id, the ads id and an initialised image loader. It then checks that starting
 * activities adds screen-view hits and a single launch hit to the shared tracker. The second test
 * removes the ZERO_APPID meta-data and runs the application's onCreate again, so the app id falls
 * back to its default.
 */
package com.lantavel.oneemoji.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;



import com.google.analytics.module.TrackerSingleInstance;
import com.lantavel.barley.common.ga.TrackerHelper;
import com.lantavel.common.remotemodule.core.zero.ZeroApi;
import com.lantavel.oneemoji.latin.settings.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Counts the hits whose entry under key equals value; equals is called on the given value, so
     * a hit without the key (null) is skipped rather than throwing.
     */
    private static int count(List<Map<String, String>> hits, String key, String value) {
        int n = 0;
        for (Map<String, String> hit : hits) {
            if (value.equals(hit.get(key))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startReportsScreenViewsAndOneLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LatinApp);
        assertEquals("oneemoji", ZeroApi.getAppId());
        assertEquals("admob_fullscreen", Settings.ADS_ID);
        assertTrue(ImageLoader.getInstance().isInited());

        // The tracker keeps every hit from application start onward, so only hits past this size
        // are counted.
        int before = TrackerSingleInstance.get(app).getHits().size();
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        List<Map<String, String>> hits = TrackerSingleInstance.get(app).getHits();
        hits = hits.subList(before, hits.size());
        // Two activity starts must give two screen views but only one launch event.
        assertEquals(2, count(hits, TrackerHelper.KEY_HIT_TYPE, TrackerHelper.HIT_SCREEN_VIEW));
        assertEquals(1, count(hits, TrackerHelper.KEY_CATEGORY, TrackerHelper.CATEGORY_LAUNCH));
        assertEquals("Activity", hits.get(0).get(TrackerHelper.KEY_ACTION));
    }

    @Test
    public void zeroAppIdFallsBackWithoutMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key is removed from the shadow package's meta-data before onCreate runs again, so
        // the app id is read afresh without it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("ZERO_APPID");
        app.onCreate();
        assertEquals("keyboard", ZeroApi.getAppId());
    }
}
