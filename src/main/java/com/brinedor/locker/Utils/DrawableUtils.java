/*
 * Wraps images from assets or file paths as drawables, loading assets through BitmapFileUtils.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables from assets and files; null when the image is missing or unreadable.
 */
public class DrawableUtils {

    /**
     * assetPath is relative to the assets folder.
     */
    public static Drawable fromAsset(Context context, String assetPath) {
        Bitmap bitmap = BitmapFileUtils.loadAssetBitmap(context, assetPath);
        // Passing the resources lets the drawable scale for the screen density.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable fromFile(String filePath) {
        // createFromPath gives null for a null, missing or undecodable path.
        return Drawable.createFromPath(filePath);
    }
}
