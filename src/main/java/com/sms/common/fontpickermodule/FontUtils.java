package com.sms.common.fontpickermodule;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * Loads the typeface of a font path: a file, or a path in the app's assets (e.g. fonts/x.ttf).
 */
public class FontUtils {

    /** The typeface, or null for no path or a font that cannot be read. */
    public static Typeface getFont(Context context, String fontPath) {
        if (fontPath == null) {
            return null;
        }
        try {
            if (new File(fontPath).isFile()) {
                return Typeface.createFromFile(fontPath);
            }
            return Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
