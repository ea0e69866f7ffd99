/*
 * Draws one filled circle, centred and as large as fits, in one of two fixed colours. toggle flips
 * a flag and asks for a redraw, and onDraw picks the colour from that flag on every draw.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The waiting circle of the web redirect screen: a filled circle that toggle() switches between
 * two colours.
 */
public class CircleCanvas extends View {

    private static final int COLOR_FIRST = Color.rgb(63, 81, 181);
    private static final int COLOR_SECOND = Color.rgb(255, 152, 0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * False until the first toggle, so the circle starts in COLOR_FIRST.
     */
    private boolean second;

    public CircleCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        second = !second;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(second ? COLOR_SECOND : COLOR_FIRST);
        // The radius is half the shorter side: a 200 × 120 view gives centre (100, 60) and radius
        // 60.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
