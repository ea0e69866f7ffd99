/*
 * Wraps a CircularProgressDrawable in an ImageView and ties its spinning to the view.
 * setVisibility starts it on VISIBLE and stops it on INVISIBLE or GONE, and detaching from the
 * window stops it too. Colours can be given as resource IDs, which are turned into colour values
 * first.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Material circular spinner: the support library's CircularProgressDrawable, spinning while the
 * view is visible.
 */
public class CircleProgressBar extends ImageView {

    private final CircularProgressDrawable progressDrawable;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        setImageDrawable(progressDrawable);
    }

    /**
     * Each resource ID is resolved through the view's resources, in the order given, and the whole
     * array replaces the drawable's colour scheme.
     */
    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        progressDrawable.setColorSchemeColors(colors);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            progressDrawable.start();
        } else {
            progressDrawable.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        progressDrawable.stop();
        super.onDetachedFromWindow();
    }
}
