/*
 * A keypad-style button view that draws centered text over an optional background and animates a
 * press by growing itself in its FrameLayout parent. setNumberInfo copies text color, label
 * override and decoded default and selected bitmaps from the info object. setBounds records the
 * unscaled position and size that applyScale grows around the button's center. startPressAnimation
 * scales up with an overshoot and, once it ends, schedules endPressAnimation, which scales back to
 * 1 and clears the pressed flag. onDraw reads that flag and the two bitmaps to decide what to
 * paint.
 */
package com.brinedor.locker.applock.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.model.AppLockCustomButtonInfo;

public class AppLockCustomButton extends View {
    private AppLockCustomButtonInfo info;

    /**
     * Label shown when textOverride is empty; setValue never replaces it with null or an empty
     * string, so it stays "" until a non-empty value arrives.
     */
    private String value = "";
    private Paint paint;
    /**
     * Set by both press animations while the button is above its resting size; onDraw paints the
     * circle background only while this is true.
     */
    private boolean pressed;

    /**
     * Text size at scale 1, captured once, so each animation frame sets the size to scale times
     * this value and repeated presses don't compound.
     */
    private float baseTextSize;
    private Paint textPaint;
    private String textOverride = "";
    private boolean drawNumber = true;

    private Bitmap defaultBitmap;
    private Bitmap selectedBitmap;

    boolean colorFilter;

    /**
     * Current growth factor, applied to both the base geometry and the text size.
     */
    private float scale = 1;
    /**
     * Unscaled geometry from setBounds; applyScale always grows from these values rather than from
     * the current layout params.
     */
    private int baseWidth;
    private int baseHeight;
    private int posX;
    private int posY;

    public AppLockCustomButton(Context context) {
        super(context);
        initPaints();
    }

    public AppLockCustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AppUtils.dpToPx(getContext(), 28));
        baseTextSize = textPaint.getTextSize();
        textPaint.setTypeface(FontUtils.getTypeface(getContext()));
        textPaint.setColor(Color.WHITE);
    }

    /**
     * A null info changes nothing. A bitmap is replaced only when its path is non-empty, so an
     * empty path keeps whatever bitmap was loaded before.
     */
    public void setNumberInfo(AppLockCustomButtonInfo buttonInfo) {
        info = buttonInfo;
        if (null != info) {
            textPaint.setColor(info.textColor);
            textOverride = info.textValue;
            drawNumber = info.isDrawText;
            colorFilter = info.isColorFilter;

            if (!TextUtils.isEmpty(info.defaultbgfilePath)) {
                defaultBitmap = buttonInfo.getBitmapByFileName(getContext(), info.defaultbgfilePath);
            }
            if (!TextUtils.isEmpty(info.selectedbgfilePath)) {
                selectedBitmap = buttonInfo.getBitmapByFileName(getContext(), info.selectedbgfilePath);
            }
        }
    }

    /**
     * Must be called before any press animation, because applyScale rebuilds the width, height and
     * margins from these values.
     */
    public void setBounds(int leftMargin, int topMargin, int width, int height) {
        posX = leftMargin;
        posY = topMargin;
        baseWidth = width;
        baseHeight = height;
    }

    public void setNeedDrawNumber(boolean needDraw) {
        drawNumber = needDraw;
    }

    public void setNumTextColor(int textColor) {
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
    }

    public void setNumTextTypeface(Typeface typeface) {
        if (textPaint != null) {
            textPaint.setTypeface(typeface);
        }
    }

    public void setValue(String v) {
        if (!TextUtils.isEmpty(v)) {
            value = v;
        }
    }

    public String getValue() {
        return value;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getButtonColor() {
        return paint != null ? paint.getColor() : Color.WHITE;
    }

    /**
     * Both bitmaps are required; with only one loaded the button behaves as if it had none.
     */
    private boolean hasBitmaps() {
        return selectedBitmap != null && defaultBitmap != null;
    }

    /**
     * Defaults to 1.06. An info scaleValue above 1 wins; otherwise 1.11 is used when both bitmaps
     * exist. Example: scaleValue 0.9 is ignored, giving 1.06, or 1.11 with bitmaps.
     */
    private float getTargetScale() {
        float s = 1.06F;
        if(info != null) {
            if (info.scaleValue != 0 && info.scaleValue > 1) {
                s = info.scaleValue;
            } else if (hasBitmaps()) {
                s = 1.11f;
            }
        }
        return s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without bitmaps an idle button draws only its text; the filled circle in the paint's
        // color appears only while pressed.
        if (pressed) {
            if (hasBitmaps()) {
                drawBitmapBackground(canvas);
            } else {
                drawCircleBackground(canvas);
            }
        } else if (hasBitmaps()) {
            drawBitmapBackground(canvas);
        }
        if (drawNumber) {
            drawValueText(canvas);
        }
    }

    private void drawCircleBackground(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        canvas.save();
        // The radius is half the width, so the circle's diameter equals the view width and it is
        // centered vertically.
        int r = width / 2;
        canvas.drawCircle(r, height / 2 , r, paint);

        canvas.restore();
    }

    private void drawBitmapBackground(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        canvas.save();

        if (pressed) {
            RectF dst = new RectF(0, 0, width, height);
            // A null source rectangle stretches the whole bitmap to the current view size, which
            // grows during the press animation.
            canvas.drawBitmap(selectedBitmap, null, dst, null);
        } else {
            RectF dst = new RectF(0, 0, width, height);
            canvas.drawBitmap(defaultBitmap, null, dst, null);
        }

        canvas.restore();
    }

    private void drawValueText(Canvas canvas) {
        canvas.save();

        Rect center = new Rect(0, 0, getWidth(), getHeight());
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Centers the text vertically with font metrics: baseline = (height - (bottom - top)) / 2
        // - top. Example: height 100, top -30, bottom 8 gives (100 - 38) / 2 + 30 = 61.
        int baseline = center.top + (center.bottom - center.top - fm.bottom + fm.top) / 2 - fm.top;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The override text from the info takes priority over the value set through setValue.
        String nV = textOverride;
        if (TextUtils.isEmpty(nV)) {
            nV = value;
        }
        canvas.drawText(nV, center.centerX(), baseline , textPaint);

        canvas.restore();
    }

    /**
     * Grows the view by scale and pulls the margins back by half the growth so the center stays
     * put. Example: baseWidth 100, scale 1.1 gives dx 5, width 110, leftMargin posX - 5. Requires
     * FrameLayout.LayoutParams, otherwise the cast throws.
     */
    private void applyScale() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int dx = (int) ((scale - 1) * baseWidth / 2);
        int dy = (int) ((scale - 1) * baseHeight / 2);
        params.width = (int) (baseWidth * scale);
        params.height = (int) (baseHeight * scale);
        params.leftMargin = posX - dx;
        params.topMargin = posY - dy;

        setLayoutParams(params);
    }

    public void startPressAnimation() {
        // A press is ignored while the button is already marked pressed.
        if (pressed) {
            return;
        }

        ValueAnimator va = ValueAnimator.ofFloat(1, getTargetScale());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();

                pressed = true;
                if (textPaint != null) {
                    textPaint.setTextSize(scale * baseTextSize);
                }

                applyScale();
            }
        });
        va.setDuration(300);
        // Overshoot tension is 4 for bitmap buttons and 2 otherwise, so bitmap buttons bounce past
        // the target scale further.
        float s = 2f;
        if (hasBitmaps()) {
            s = 4f;
        }
        va.setInterpolator(new OvershootInterpolator(s));
        va.start();
        va.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                pressed = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The Handler posts to the calling thread's looper, so 10 ms after the grow
                // animation ends the shrink starts on its own; callers need not call
                // endPressAnimation.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endPressAnimation();
                    }
                }, 10);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
    }

    public void endPressAnimation() {
        // Always starts from the target scale, not from the current scale. Example: 1.11 back to 1
        // over 100 ms.
        ValueAnimator va = ValueAnimator.ofFloat(getTargetScale(), 1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();

                // The flag clears only on an exact 1, so the end listener below clears it again
                // whatever the last frame's value.
                if (scale == 1) {
                    pressed = false;
                } else {
                    pressed = true;
                }
                if (textPaint != null) {
                    textPaint.setTextSize(scale * baseTextSize);
                }

                applyScale();
            }
        });
        va.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing pressed and redrawing removes the pressed background once the shrink
                // finishes.
                pressed = false;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        va.setDuration(100);
        va.start();
    }
}
