/*
 * A single passcode-progress dot, drawn as a plain circle or, when both bitmaps are configured, as
 * a bitmap square around the view center. activate stores a key, sets the paint color (and an
 * SRC_IN tint when colorFilter is on) and animates scale from 1 toward 1.4 with an overshoot,
 * redrawing each frame. deactivate clears the key, so the next draw uses the default color or
 * default bitmap at the base radius. Whether the dot looks filled depends only on whether
 * activeKey is empty.
 */
package com.brinedor.locker.applock.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.brinedor.locker.applock.model.AppLockCustomIndicatorInfo;

public class AppLockCustomIndicator extends View {
    private AppLockCustomIndicatorInfo info;
    /**
     * Base radius of 6dp in pixels; the active state multiplies it by scale.
     */
    int radius;

    Paint paint;
    Bitmap defaultBitmap;
    Bitmap selectedBitmap;

    boolean colorFilter;

    private String activeKey = "";
    /**
     * White at alpha 38 of 255, used for inactive circles.
     */
    private int defaultColor = Color.argb(38, 255, 255, 255);
    float scale = 1;

    public AppLockCustomIndicator(Context context) {
        super(context);
        initPaint();
    }

    public AppLockCustomIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);

        radius = dipToPx(getContext(), 6);
    }

    /**
     * A null info keeps the current defaults and skips the redraw; bitmaps are replaced only for
     * non-empty paths.
     */
    public void setIndicatorInfo(AppLockCustomIndicatorInfo indicatorInfo) {
        info = indicatorInfo;
        if(info != null) {
            defaultColor = info.defaultColor;
            colorFilter = info.isColorFilter;
            if (!TextUtils.isEmpty(info.defaultbgfilePath)) {
                defaultBitmap = indicatorInfo.getBitmapByFileName(getContext(), info.defaultbgfilePath);
            }

            if (!TextUtils.isEmpty(info.selectedbgfilePath)) {
                selectedBitmap = indicatorInfo.getBitmapByFileName(getContext(), info.selectedbgfilePath);
            }

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps must be present to use bitmap drawing; otherwise the circle style is used.
        if (selectedBitmap != null && defaultBitmap != null) {
            drawBitmap(canvas);
        } else {
            drawCircle(canvas);
        }
    }

    private void drawCircle(Canvas canvas) {
        int width = getWidth();
        int r = width / 2;
        int y = getHeight() / 2;

        canvas.save();
        if (!TextUtils.isEmpty(activeKey)) {
            // Uses the color set by activate. Example: a 6dp radius at scale 1.4 is drawn at
            // 8.4dp, briefly larger while the overshoot passes 1.4.
            canvas.drawCircle(r, y, radius * scale, paint);
        } else {
            // This overwrites the paint color, which is why activate sets the color again each
            // time it runs.
            paint.setColor(defaultColor);
            canvas.drawCircle(r, y, radius, paint);
        }
        canvas.restore();
    }

    private void drawBitmap(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int x = width / 2;
        int y = height / 2;
        canvas.save();

        if (!TextUtils.isEmpty(activeKey)) {
            // The destination is a square of side 2d around the center, so the selected bitmap
            // grows with scale.
            float d = radius * scale;
            RectF dst = new RectF(x - d, y - d, x + d, y + d);

            canvas.drawBitmap(selectedBitmap, null, dst, paint);
        } else {
            RectF dst = new RectF(x - radius, y - radius, x + radius, y + radius);
            // Removes any tint from activate so the default bitmap is drawn in its own colors.
            paint.setColorFilter(null);
            canvas.drawBitmap(defaultBitmap, null, dst, paint);
        }

        canvas.restore();
    }

    @SuppressLint("NewApi")
    public void activate(String key, int color) {
        // Only emptiness of the key is checked; deactivate sets it to null, which
        // TextUtils.isEmpty also treats as empty.
        activeKey = key;
        paint.setColor(color);

        if (paint != null) {
            if (colorFilter) {
                PorterDuffColorFilter cf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                paint.setColorFilter(cf);
            }
        }

        // play fx
        ValueAnimator va = ValueAnimator.ofFloat(1, 1.4f);

        // Each frame stores the new scale and invalidates, so drawing reads the latest value.
        va.addUpdateListener(new ScaleUpdateListener());
        va.setDuration(300);
        va.setInterpolator(new OvershootInterpolator(5f));
        va.start();
    }

    @SuppressLint("NewApi")
    private class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // update cur scale value
            scale = (Float) animation.getAnimatedValue();
            Log.v("LockNumberIndicator", "LockNumberIndicator scale:"+scale);
            invalidate();
        }
    }

    public void deactivate() {
        activeKey = null;
        invalidate();
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, rounding to nearest for
     * positive input. Example: density 3.0 and 6dp give 18.5, stored as 18.
     */
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dipValue + 0.5f);
    }

}
