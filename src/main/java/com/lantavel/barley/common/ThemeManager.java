package com.lantavel.barley.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.oneemoji.keyboard.KeyboardTheme;

/**
 * The keyboard's current theme and font. The theme is a built-in keyboard theme id (digits), the
 * package of an installed theme app (a third-party theme), or the id of a wallpaper theme.
 */
public class ThemeManager {
    private static final String KEY_THEME_PKG = KeyboardTheme.KEYBOARD_THEME_KEY;
    public static final String KEY_CURRENT_FONT = "current_font";
    private static final String KEY_KEY_BG_STYLE = "key_bg_style";
    private static final String DEFAULT_KEY_BG_STYLE = "default";
    private static final String INTERNAL_PREFIX = "internal_";
    private static ThemeManager sInstance;

    private final Context mContext;

    private ThemeManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ThemeManager get(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager(context);
        }
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The saved theme, or null while none has been chosen. */
    public static String getThemePkg(Context context) {
        return prefs(context).getString(KEY_THEME_PKG, null);
    }

    public void setThemePkg(Context context, String pkgName) {
        prefs(context).edit().putString(KEY_THEME_PKG, pkgName).apply();
    }

    /** The font file path, or null for the theme's own font. */
    public String getCurrentFont(Context context) {
        return prefs(context).getString(KEY_CURRENT_FONT, null);
    }

    public void setCurrentFont(Context context, String fontPath) {
        prefs(context).edit().putString(KEY_CURRENT_FONT, fontPath).apply();
    }

    /** True when the current theme is another installed app's package. */
    public static boolean isThirdTheme(Context context) {
        String pkg = getThemePkg(context);
        return !TextUtils.isEmpty(pkg) && !pkg.equals(context.getPackageName())
                && SuggestInfoUtils.isApkInstalled(context, pkg);
    }

    /** True when the current theme is neither a built-in theme id nor an installed package. */
    public boolean isWallpaperTheme() {
        String pkg = getThemePkg(mContext);
        return !TextUtils.isEmpty(pkg) && !TextUtils.isDigitsOnly(pkg)
                && !pkg.equals(mContext.getPackageName())
                && !SuggestInfoUtils.isApkInstalled(mContext, pkg);
    }

    /** The key background style whose internal icons a wallpaper theme uses. */
    public String getKeyBgStyle() {
        return prefs(mContext).getString(KEY_KEY_BG_STYLE, DEFAULT_KEY_BG_STYLE);
    }

    /**
     * A drawable by name: "internal_" names from this app, other names from the current
     * third-party theme's package. Null when there is no such drawable.
     */
    public static Drawable getDrawableRes(Context context, String name) {
        String pkg = name.startsWith(INTERNAL_PREFIX) ? context.getPackageName() : getThemePkg(context);
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            Context pkgContext = pkg.equals(context.getPackageName()) ? context
                    : context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
            Resources res = pkgContext.getResources();
            int id = res.getIdentifier(name, "drawable", pkg);
            return id == 0 ? null : res.getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }
}
