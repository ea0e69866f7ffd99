/*
 * Draws and animates a two-state switch. setChecked snaps the thumb to the side of the new state
 * and cancels any slide in progress. setCheckedAnimated, which toggle (and so a click) uses, first
 * remembers where the thumb was, then animates thumbPosition from there to the new side and
 * redraws on every frame.
 */
package com.brinedor.locker.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track (green on, grey off) with a white thumb. The checked
 * state and its listener change at once; only the thumb slides.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.rgb(76, 175, 80);
    private static final int COLOR_OFF = Color.rgb(189, 189, 189);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * 0 with the thumb at the left (off), 1 at the right (on).
     */
    private float thumbPosition;
    private ValueAnimator animator;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        if (animator != null) {
            // Stops an earlier slide so its updates cannot overwrite the position set below.
            animator.cancel();
        }
        super.setChecked(checked);
        thumbPosition = isChecked() ? 1f : 0f;
        invalidate();
    }

    /**
     * setChecked (listener included), with the thumb sliding to its new side.
     */
    public void setCheckedAnimated(boolean checked) {
        // Read before setChecked, which moves thumbPosition straight to the end value. Starting
        // from the old value lets a slide that was interrupted midway carry on from where it
        // stopped.
        float from = thumbPosition;
        setChecked(checked);
        animator = ValueAnimator.ofFloat(from, thumbPosition);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void toggle() {
        setCheckedAnimated(!isChecked());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre moves from radius to width minus radius. For example, width 100 and
        // height 40 give a centre of 20 at 0 and 80 at 1, with a thumb radius of 16.
        float centerX = radius + thumbPosition * (getWidth() - height);
        canvas.drawCircle(centerX, radius, radius * 0.8f, paint);
    }
}
