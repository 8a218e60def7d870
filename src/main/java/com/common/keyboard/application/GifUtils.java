package com.common.keyboard.application;

import android.os.Environment;

import java.io.File;

/**
 * Where the GIF and image caches live on external storage.
 */
public class GifUtils {

    public static File getSdcardFile() {
        return Environment.getExternalStorageDirectory();
    }
}
