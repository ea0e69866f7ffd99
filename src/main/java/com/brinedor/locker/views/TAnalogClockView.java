/*
 * On every draw, reads the current time and paints the dial, or a circle, into the centred square.
 * Each hand is drawn by rotating the canvas about the square's centre and painting its picture, or
 * a line, pointing up. A runnable that reschedules itself invalidates the view at each minute
 * boundary.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Calendar;

/**
 * Theme widget: an analog clock. The dial and each hand picture fill the same centred square,
 * with the hand pointing at 12; a missing picture is drawn as a white circle or line instead.
 * Redrawn on each new minute while attached.
 */
public class TAnalogClockView extends View {

    private Bitmap dial;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Rect square = new Rect();

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Waits for the rest of the current minute: 45 200 ms into it gives a delay of 14 800
            // ms, so the redraw lands just after the minute turns.
            postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    public TAnalogClockView(Context context, Bitmap dial, Bitmap hourHand, Bitmap minuteHand) {
        super(context);
        this.dial = dial;
        this.hourHand = hourHand;
        this.minuteHand = minuteHand;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        square.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
        // The stroke width scales with the clock: a 300-pixel square draws 10-pixel lines.
        paint.setStrokeWidth(size / 30f);

        if (dial != null) {
            canvas.drawBitmap(dial, null, square, paint);
        } else {
            // The radius is pulled in by the stroke width so the ring stays inside the square.
            canvas.drawCircle(centerX, centerY, size / 2f - paint.getStrokeWidth(), paint);
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // Calendar.HOUR runs from 0 to 11, each hour is 30 degrees, and the minutes move the hour
        // hand between marks. At 3:30 the hour hand is at (3 + 0.5) × 30 = 105 degrees and the
        // minute hand at 30 × 6 = 180.
        drawHand(canvas, hourHand, (now.get(Calendar.HOUR) + minute / 60f) * 30, size * 0.25f);
        drawHand(canvas, minuteHand, minute * 6, size * 0.4f);
    }

    private void drawHand(Canvas canvas, Bitmap hand, float degrees, float length) {
        canvas.save();
        canvas.rotate(degrees, square.exactCenterX(), square.exactCenterY());
        if (hand != null) {
            canvas.drawBitmap(hand, null, square, paint);
        } else {
            canvas.drawLine(square.exactCenterX(), square.exactCenterY(), square.exactCenterX(), square.exactCenterY() - length, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Draws at once and starts the chain of minute redraws. removeCallbacks on detach ends the
        // chain, so a view attached again runs only one chain.
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
