/*
 * Sweeps a highlight by drawing the text through a LinearGradient whose matrix moves with an
 * endlessly repeating 2.5-second animator. Each animator frame only invalidates, and onDraw
 * computes the position. Stopping records the point in the cycle, so a later non-restart start
 * resumes there. Attach resumes and detach stops; preview mode blocks starting altogether.
 */
package com.brinedor.locker.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * The theme's "slide to unlock" text (TSlideTextInfo): a light band sweeps across the text, over
 * and over, while the view is on screen. Preview mode keeps the text still.
 */
public class TSlideTextView extends TextView {

    /**
     * Runs 0 to 1 per cycle; its fraction sets the band's position, and each frame only triggers a
     * redraw.
     */
    private final ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final Matrix shaderMatrix = new Matrix();
    private LinearGradient gradient;
    private int gradientColor;
    private int gradientWidth;
    /**
     * Play time within the current cycle when last stopped, so it always lies between 0 and 2500.
     */
    private long stoppedAt;
    private boolean previewMode;

    public TSlideTextView(Context context) {
        super(context);
        slideAnimator.setDuration(2500);
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void setPreviewMode(boolean preview) {
        previewMode = preview;
        if (preview) {
            stopSlide();
        } else {
            startSlide(true);
        }
    }

    /**
     * Starts the sweep, from the left edge when fromStart is set, otherwise from where it stopped.
     * Does nothing in preview mode or while already running.
     */
    public void startSlide(boolean fromStart) {
        if (previewMode || (slideAnimator.isStarted() && !fromStart)) {
            return;
        }
        // Cancel before start so a running sweep restarts from the left instead of the call being
        // ignored.
        slideAnimator.cancel();
        slideAnimator.start();
        if (!fromStart) {
            // Set after start, since it moves an animator that is already running to the saved
            // point in its cycle.
            slideAnimator.setCurrentPlayTime(stoppedAt);
        }
    }

    public void stopSlide() {
        if (slideAnimator.isStarted()) {
            // Play time keeps growing over repeats; the modulo keeps only the position within one
            // 2500 ms cycle.
            stoppedAt = slideAnimator.getCurrentPlayTime() % slideAnimator.getDuration();
            slideAnimator.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (slideAnimator.isStarted() && getWidth() > 0) {
            int color = getCurrentTextColor();
            // The gradient is rebuilt only when the text colour or the width changes, not on every
            // frame.
            if (gradient == null || gradientColor != color || gradientWidth != getWidth()) {
                gradientColor = color;
                gradientWidth = getWidth();
                // Spans -width..0, so at fraction 0 the white peak sits at -width/2, off the text.
                // CLAMP keeps the plain text colour beyond both ends.
                gradient = new LinearGradient(-gradientWidth, 0, 0, 0, new int[]{color, Color.WHITE, color},
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            }
            // Shifts 0 to 2×width, so the peak crosses from -width/2 to 3×width/2; at fraction 0.5
            // on a 200px view the shift is 200 and the peak sits at x=100, the middle.
            shaderMatrix.setTranslate(2 * gradientWidth * slideAnimator.getAnimatedFraction(), 0);
            gradient.setLocalMatrix(shaderMatrix);
            getPaint().setShader(gradient);
        } else {
            // Without clearing it, the last gradient would stay on the paint and freeze the band
            // after stopping.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSlide(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSlide();
        super.onDetachedFromWindow();
    }
}
