package com.lantavel.oneemoji.latin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Application-level helpers.
 */
public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    /**
     * The title resource of an activity of this package: its own label, else the application's
     * label, as the system shows it.
     */
    public static int getActivityTitleResId(final Context context, final Class<?> cls) {
        final ComponentName cn = new ComponentName(context, cls);
        try {
            final ActivityInfo info = context.getPackageManager().getActivityInfo(cn, 0);
            return info.labelRes != 0 ? info.labelRes : info.applicationInfo.labelRes;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().labelRes;
        }
    }
}
