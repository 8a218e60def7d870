/*
 * Abstract base application that, when the process starts, records itself as a static instance and
 * sets up the ad id. It then initializes two image loaders (ImageLoaderWrapper, then Fresco with
 * explicit disk and memory cache limits) and the ZeroApi client keyed by a manifest meta-data
 * value. Last, it registers itself for activity lifecycle callbacks. Those callbacks only report
 * analytics. Every started activity sends a screen view named by its simple class name, and the
 * first activity created in the process sends one launch event.
 */
package com.common.keyboard.application;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.analytics.module.TrackerSingleInstance;
import com.lantavel.barley.common.AdsUtils;
import com.lantavel.barley.common.ga.TrackerHelper;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.core.zero.ZeroApi;
import com.lantavel.common.utilsmodule.AppUtils;

import java.io.File;

public abstract class LatinCommonApplication extends Application implements
        ActivityLifecycleCallbacks {

    /**
     * Manifest meta-data key that initZeroApi reads, passing DEFAULT_VALUE as the fallback
     * argument.
     */
    public final static String KEY_ZERO_APPID = "ZERO_APPID";

    /** UIL 配置参数 */
    private static final int UIL_MAX_CACHE_W = 1024;
    private static final int UIL_MAX_CACHE_H = 1024;
    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes of memory cache given to ImageLoaderWrapper.
     */
    private static final int UIL_MEMORY_CACHE_SIZE = 15 * 1024 * 1024;
    /**
     * RGB_565 stores 2 bytes per pixel, so a 1024x1024 bitmap at the max cache size takes 2 MiB.
     */
    private static final Bitmap.Config UIL_IMG_CONFIG = Bitmap.Config.RGB_565;
    private static String sZeroId = null;
    private static final String DEFAULT_VALUE = "keyboard";

    /**
     * Cleared by the first onActivityCreated, so each Application instance sends at most one
     * launch event.
     */
    private boolean mFirstLaunch = true;


    /**
     * Null until onCreate runs, so getAppContext returns null when called earlier.
     */
    public static LatinCommonApplication sAppContext = null;

    public static LatinCommonApplication getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first instance is stored; a later onCreate does not overwrite it.
        if (sAppContext == null) {
            sAppContext = this;
        }
        AdsUtils.initAdsId(this);
        initImageLoader(this);
        initZeroApi(this);
        initFresco(this);
        // Registered after all library setup, so lifecycle callbacks start only once the
        // initializers above have run.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String clsName = activity.getClass().getSimpleName();
        // The screen name is the simple class name only, so activities with the same simple name
        // in different packages report the same screen.
        TrackerHelper.sendScreenView(TrackerSingleInstance.get(this), clsName);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity,
                                  Bundle savedInstanceState) {
        if (mFirstLaunch) {
            mFirstLaunch = false;
            // Reports the first created activity's simple name together with the user-day value,
            // converted to a string.
            TrackerHelper.sendLaunch(TrackerSingleInstance.get(this), activity.getClass().getSimpleName(), String.valueOf(AppUtils.getUserDayForGa(this, getPackageName())) );
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    /** Fresco 磁盘缓存 */
    private static final String FRESCO_DISK_CACHE_PATH = "/.remote/fresco/";
    /**
     * 100 MiB normal limit; the low and very-low disk space limits below are both 50 MiB.
     */
    private static final long FRESCO_DISK_CACHE_SIZE = 100 * 1024 * 1024;
    private static final long FRESCO_DISK_CACHE_SIZE_LOW =  50 * 1024 * 1024;
    private static final long FRESCO_DISK_CACHE_SIZE_VERY_LOW =  50 * 1024 * 1024;
    /** Fresco 内存缓存*/
    private static final int FRESCO_MEMORY_CACHE_SIZE = 20 * 1024 * 1024;

    private void initFresco(Context context) {

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        // Resolved through a Supplier, so the base directory is looked up when
                        // Fresco requests it rather than at build time.
                        return GifUtils.getSdcardFile();
                    }
                })
                .setBaseDirectoryName(FRESCO_DISK_CACHE_PATH)
                .setMaxCacheSize(FRESCO_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(FRESCO_DISK_CACHE_SIZE_LOW)
                .setMaxCacheSizeOnVeryLowDiskSpace(FRESCO_DISK_CACHE_SIZE_VERY_LOW)
                .build();

        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            private MemoryCacheParams cacheParams;

            {
                // Fresco's order is max cache bytes, max entries, max eviction queue bytes, max
                // eviction queue entries, max entry bytes, giving 20 MiB total and per entry with
                // a 9999-entry cap. Built once in the initializer, so get returns the same
                // instance every time.
                cacheParams = new MemoryCacheParams(
                        FRESCO_MEMORY_CACHE_SIZE, 9999, FRESCO_MEMORY_CACHE_SIZE,
                        9999,FRESCO_MEMORY_CACHE_SIZE);
            }

            @Override
            public MemoryCacheParams get() {
                return cacheParams;
            }
        };

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskCacheConfig)
                .setBitmapMemoryCacheParamsSupplier(supplier)
                .build();

        Fresco.initialize(context, imagePipelineConfig);
    }

    private void initZeroApi(Context context) {
        // Kept in a static field so the id stays available after initialization.
        sZeroId = AppUtils.getValueFromMetaData(context, KEY_ZERO_APPID, DEFAULT_VALUE);
        ZeroApi.initApi(context, sZeroId);
    }


    private void initImageLoader(Context context) {
        ImageLoaderWrapper.init(context, UIL_MEMORY_CACHE_SIZE,
                UIL_MAX_CACHE_W, UIL_MAX_CACHE_H, UIL_IMG_CONFIG);
    }
}
