/*
 * Keeps one shared instance, created on the first get, which only logs each permission result it
 * is handed.
 */
package com.lantavel.oneemoji.latin.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Receives the results of runtime permission requests made from the keyboard's activities.
 */
public class PermissionsManager {
    private static final String TAG = "PermissionsManager";
    private static PermissionsManager sInstance;

    private PermissionsManager() {
    }

    /**
     * Synchronized so that two first callers cannot both create an instance.
     */
    public static synchronized PermissionsManager get(final Context context) {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        // Stops at the shorter array so that mismatched lengths never index past the end of
        // either.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            final boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "request " + requestCode + ": " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
