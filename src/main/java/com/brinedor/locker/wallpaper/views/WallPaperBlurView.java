/*
 * Shows the cached blurred wallpaper full-size with a translucent dark layer over it, and keeps
 * the picture current by listening for a broadcast. Each constructor builds the two child views
 * and registers the receiver at once. The receiver and refreshWallpaper both pull the bitmap from
 * WallpaperCache, and onDetachedFromWindow unregisters the receiver. setForeMaskColor recolours
 * the overlay, and setBlurAlpha fades both layers together.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.wallpaper.WallpaperCache;

public class WallPaperBlurView extends FrameLayout {

    private ImageView blurImage;

    private View maskView;

    private Context hostContext;

    public WallPaperBlurView(Context context)
    {
        super(context);
        this.hostContext = context;
        this.initViews();
    }

    public WallPaperBlurView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        this.hostContext = context;
        this.initViews();
    }
    public WallPaperBlurView(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
        this.hostContext = context;
        this.initViews();
    }

    /**
     * Adding the image at index 0 and the mask at index 1 fixes the drawing order, so the mask
     * paints over the wallpaper.
     */
    private void initViews()
    {
        blurImage = new ImageView(getContext());
        blurImage.setBackgroundColor(Color.TRANSPARENT);
        blurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        blurImage.setLayoutParams(params);
        // The params object is already attached to the view, so setting gravity after
        // setLayoutParams still takes effect.
        params.gravity = Gravity.CENTER;
        addView(blurImage,0);

        // Alpha 60 of 255 gives black at roughly 24 percent opacity, which darkens the wallpaper
        // without hiding it.
        int color = Color.argb(60, 0, 0, 0);
        maskView = new View(getContext());
        maskView.setBackgroundColor(color);
        FrameLayout.LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(params1);
        params1.gravity = Gravity.CENTER;
        addView(maskView,1);

        registerWallpaperReceiver();
    }

    /**
     * Kept in a field so the same instance can be passed to both registerReceiver and
     * unregisterReceiver.
     */
    private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(AppKeys.blurSuccessNotice))
            {

                // The bitmap is only fetched here or in refreshWallpaper, so the view shows
                // nothing until a blur notice arrives or refreshWallpaper is called.
                Bitmap wallpaper = WallpaperCache.getBlurWallpaper();
                blurImage.setImageBitmap(wallpaper);
            }
        }
    };

    public void registerWallpaperReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppKeys.blurSuccessNotice);
        getContext().registerReceiver(wallpaperReceiver, filter);
    }

    public void refreshWallpaper()
    {
        Bitmap wallpaper = WallpaperCache.getBlurWallpaper();
        blurImage.setImageBitmap(wallpaper);
    }

    public void setForeMaskColor(int color)
    {
        maskView.setBackgroundColor(color);
    }

    public void setBlurAlpha(float alpha)
    {
        blurImage.setAlpha(alpha);
        maskView.setAlpha(alpha);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and the
        // empty catch keeps detach from crashing in that case.
        try {

            if(wallpaperReceiver!=null) {
                this.getContext().unregisterReceiver(wallpaperReceiver);
            }
        }catch(Exception ex)
        {

        }
    }
}
