package com.brinedor.locker.theme.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.theme.ThemeFiles;

/**
 * The lock screen's background. From the bottom up: the wallpaper, its blurred copy, a dark tint
 * for the weather page and a dark fore mask. Page and panel moves fade the upper three in and out;
 * while messages show, the blurred copy and the fore mask stay fully shown.
 */
public class ThemeWallPaperView extends FrameLayout {

    private ImageView wallpaperView;
    private ImageView blurView;
    private View weatherMask;
    private View foreMask;

    private Bitmap wallpaper;
    private Bitmap blurBitmap;
    private boolean messageMode;

    public ThemeWallPaperView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        wallpaperView = addImageView();
        blurView = addImageView();
        weatherMask = addMask(0x66000000);
        foreMask = addMask(0x4D000000);
        setBlurAlpha(0);
        setWeatherAlpha(0);
    }

    private ImageView addImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private View addMask(int color) {
        View mask = new View(getContext());
        mask.setBackgroundColor(color);
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return mask;
    }

    /**
     * Loads the wallpaper from a file path or an asset:/// path and makes its blurred copy with the
     * given radius. A picture that cannot be read leaves the black background.
     */
    public void setWallpaper(String path, int blur) {
        wallpaper = ThemeFiles.loadThemeBitmap(getContext(), null, path);
        blurBitmap = BlurUtils.blur(getContext(), wallpaper, blur);
        wallpaperView.setImageBitmap(wallpaper);
        blurView.setImageBitmap(blurBitmap);
    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public void setBlurAlpha(float alpha) {
        setBlurAlphaWithOutForeMask(alpha);
        foreMask.setAlpha(messageMode ? 1 : alpha);
    }

    public void setBlurAlphaWithOutForeMask(float alpha) {
        blurView.setAlpha(messageMode ? 1 : alpha);
    }

    public void setWeatherAlpha(float alpha) {
        weatherMask.setAlpha(alpha);
    }

    public void enterMessageMode() {
        messageMode = true;
        setBlurAlpha(1);
    }

    public void exitMessageMode() {
        messageMode = false;
        setBlurAlpha(0);
    }

    /**
     * Drops both pictures; the view shows black afterwards.
     */
    public void recycle() {
        wallpaperView.setImageBitmap(null);
        blurView.setImageBitmap(null);
        if (blurBitmap != null && blurBitmap != wallpaper) {
            blurBitmap.recycle();
        }
        if (wallpaper != null) {
            wallpaper.recycle();
        }
        wallpaper = null;
        blurBitmap = null;
    }
}
