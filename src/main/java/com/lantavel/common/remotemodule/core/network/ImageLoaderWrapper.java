package com.lantavel.common.remotemodule.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one Universal Image Loader: set up once by the application, then used to show
 * remote previews and installed packages' drawables (android.resource:// urls).
 */
public class ImageLoaderWrapper {

    public static void init(Context context, int memoryCacheSize, int maxCacheWidth,
            int maxCacheHeight, Bitmap.Config config) {
        // These defaults apply to every display call that passes null options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(config)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(maxCacheWidth, maxCacheHeight)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .imageDownloader(new ResourceImageDownloader(context))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public static void postDisplayTask(String url, ImageView imageView) {
        postDisplayTask(url, imageView, null, null);
    }

    /** A null options uses the defaults given at init. */
    public static void postDisplayTask(String url, ImageView imageView,
            ImageLoadingListener listener, DisplayImageOptions options) {
        // Loading is asynchronous, and the image is set on the view when it arrives.
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /** The path of the image cached on disk for this url, or null when it is not downloaded. */
    public static String getDiskCacheFile(String url) {
        // Returns null instead of failing when the url is null or the loader is not initialised
        // yet.
        if (url == null || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        // findInCache may return a file that has since been removed, so the file's existence is
        // checked before its path is returned.
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    public static MemoryCache getMemoryCache() {
        return ImageLoader.getInstance().isInited() ? ImageLoader.getInstance().getMemoryCache() : null;
    }

    public static void resumeImageLoader() {
        ImageLoader.getInstance().resume();
    }

    /** Adds android.resource:// urls, read through the content resolver. */
    private static class ResourceImageDownloader extends BaseImageDownloader {
        ResourceImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            // Schemes the base downloader does not handle arrive here. android.resource urls, such
            // as another package's drawable, are opened through the content resolver, and anything
            // else goes back to the base class.
            if (imageUri.startsWith("android.resource://")) {
                return context.getContentResolver().openInputStream(Uri.parse(imageUri));
            }
            return super.getStreamFromOtherSource(imageUri, extra);
        }
    }
}
