/*
 * Caches one Typeface in a static field after the first successful load.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's light font (clock, key pads, tips), loaded once from the assets.
 */
public class FontUtils {

    private static final String FONT_ASSET = "fonts/DejaVuSans-ExtraLight.ttf";

    private static Typeface typeface;

    /**
     * Falls back to the system default when the font asset cannot be read.
     */
    public static synchronized Typeface getTypeface(Context context) {
        // A failed load is not cached, so each later call tries the asset again; synchronized
        // stops two threads from loading it at once.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
