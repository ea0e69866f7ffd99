/*
 * A plain View whose background is the tile icon, set by resource through setNumBackground;
 * animateClick plays a shrink-and-back press effect on it.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Icon of a home-screen tile, with a short press animation played when its tile is tapped.
 */
public class CustomButtonView extends View {

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /**
     * Shrinks to 85% around the centre and back, 100 ms in all.
     */
    public void animateClick() {
        // The pivot is at half the view's own width and height, so it shrinks toward its centre. A
        // view animation changes only drawing, so the layout and touch bounds stay the same.
        ScaleAnimation press = new ScaleAnimation(1, 0.85f, 1, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        press.setDuration(50);
        press.setRepeatCount(1);
        press.setRepeatMode(Animation.REVERSE);
        startAnimation(press);
    }
}
