/*
 * Draws every key of a number pad itself and does its own hit-testing instead of using child
 * views. setViewInfo loads the key and delete images and redraws. onDraw and onTouchEvent both
 * turn design frames into screen rectangles through keyRect, so drawn and touchable areas always
 * match. pressedKey is the only press state: it is set on touch down and cleared by the delayed
 * releaseKey.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.applock.ThemeFileUtils;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.lockscreen.R;

/**
 * The number key pad, drawn in one view: ten keys (digits 1 to 9, then 0) and the delete key,
 * placed by their frames in the 360 x 400 design space, scaled to fit and centred. A key reports
 * on touch down and looks pressed until scaleDuration ms after it is let go.
 */
public class AppLockNumberButtonView extends View {

    public interface OnNumberClickListener {
        /**
         * color is the key's selectBgColor, which the indicators light up in.
         */
        void onNumberClick(String number, int color);

        void onDelete();
    }

    private static final float DESIGN_WIDTH = 360f;
    private static final float DESIGN_HEIGHT = 400f;
    /**
     * Index of the delete key in the bitmap arrays and in pressedKey; 0 to 9 are the digit keys,
     * so the arrays hold 11 slots.
     */
    private static final int DELETE_KEY = 10;
    private static final int DELETE_PRESSED_COLOR = 0x40FFFFFF;

    private AppLockNumberViewInfo viewInfo;
    private int[] selectBgColor;
    private boolean applyEffectBg;
    private Bitmap[] defaultBitmaps = new Bitmap[DELETE_KEY + 1];
    private Bitmap[] selectedBitmaps = new Bitmap[DELETE_KEY + 1];
    private int pressedKey = -1;
    private OnNumberClickListener listener;
    private boolean tactileFeedbackEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Posted on finger up or cancel; it clears whichever key is pressed when it runs.
     */
    private final Runnable releaseKey = new Runnable() {
        @Override
        public void run() {
            pressedKey = -1;
            invalidate();
        }
    };

    public AppLockNumberButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(FontUtils.getTypeface(context));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItemClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * With applyEffectBg a pressed key also shows its selectBgColor circle behind its image; a key
     * without images always does.
     */
    public void setViewInfo(AppLockNumberViewInfo info, int[] selectBgColor, boolean applyEffectBg) {
        viewInfo = info;
        this.selectBgColor = selectBgColor;
        this.applyEffectBg = applyEffectBg;
        AppLockNumberViewInfo.initNumberBtnsFrames(viewInfo);
        // numberInfos needs at least ten entries, one per digit key in order, or get(i) throws.
        for (int i = 0; i < DELETE_KEY; i++) {
            AppLockNumberButtonInfo button = viewInfo.numberInfos.get(i);
            defaultBitmaps[i] = button.getBitmapByFileName(getContext(), button.defaultbgfilePath);
            selectedBitmaps[i] = button.getBitmapByFileName(getContext(), button.selectedbgfilePath);
        }
        // The delete images live in the folder of the theme's keys.
        String folder = AppLockNumThemeInfo.getFolderName(viewInfo.numberInfos.get(0).themeid);
        defaultBitmaps[DELETE_KEY] = ThemeFileUtils.loadThemeBitmap(getContext(), folder, viewInfo.cancelNormalfilePath);
        selectedBitmaps[DELETE_KEY] = ThemeFileUtils.loadThemeBitmap(getContext(), folder, viewInfo.cancelPressfilePath);
        invalidate();
    }

    public void release() {
        viewInfo = null;
        // New empty arrays drop the loaded images. With viewInfo null, onDraw draws nothing and
        // onTouchEvent refuses touches until setViewInfo runs again.
        defaultBitmaps = new Bitmap[DELETE_KEY + 1];
        selectedBitmaps = new Bitmap[DELETE_KEY + 1];
        removeCallbacks(releaseKey);
    }

    private float scale() {
        // Recomputed on every call, so it follows size changes without onSizeChanged. For example,
        // 720 x 1000 gives min(2.0, 2.5) = 2.0.
        return Math.min(getWidth() / DESIGN_WIDTH, getHeight() / DESIGN_HEIGHT);
    }

    private RectF keyRect(int key) {
        RectF frame = key == DELETE_KEY ? viewInfo.cancelBtnframe : viewInfo.numberInfos.get(key).frame;
        float scale = scale();
        float offsetX = (getWidth() - DESIGN_WIDTH * scale) / 2;
        // Both axes are centred. For 720 x 1000 at scale 2.0, offsetX = 0 and offsetY = (1000 -
        // 800) / 2 = 100, so a frame top of 50 lands at y = 200.
        float offsetY = (getHeight() - DESIGN_HEIGHT * scale) / 2;
        return new RectF(offsetX + frame.left * scale, offsetY + frame.top * scale,
                offsetX + frame.right * scale, offsetY + frame.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewInfo == null) {
            return;
        }
        for (int key = 0; key <= DELETE_KEY; key++) {
            RectF rect = keyRect(key);
            boolean pressed = key == pressedKey;
            // Both images must load to count; if either is missing, no image is drawn and a press
            // shows only the circle.
            boolean hasImages = defaultBitmaps[key] != null && selectedBitmaps[key] != null;
            if (pressed && (applyEffectBg || !hasImages)) {
                // The delete key uses a fixed colour instead of a selectBgColor entry.
                paint.setColor(key == DELETE_KEY ? DELETE_PRESSED_COLOR : selectBgColor[key]);
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, paint);
            }
            if (hasImages) {
                canvas.drawBitmap(pressed ? selectedBitmaps[key] : defaultBitmaps[key], null, rect, paint);
            }
            if (key == DELETE_KEY) {
                if (!hasImages) {
                    drawText(canvas, rect, getResources().getString(R.string.applock_delete),
                            viewInfo.cancelTextColor, rect.height() / 3);
                }
            } else {
                AppLockNumberButtonInfo button = viewInfo.numberInfos.get(key);
                if (button.isDrawText) {
                    // An empty textValue falls back to the key's digit; for example, key 9 draws
                    // "0".
                    String text = TextUtils.isEmpty(button.textValue) ? digit(key) : button.textValue;
                    drawText(canvas, rect, text, button.textColor, button.textSize * scale());
                }
            }
        }
    }

    private void drawText(Canvas canvas, RectF rect, String text, int color, float size) {
        paint.setColor(color);
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically. ascent is
        // negative, so ascent -30 and descent 8 put the baseline 11 px below the centre.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }

    private static String digit(int key) {
        return String.valueOf((key + 1) % 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewInfo == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int key = 0; key <= DELETE_KEY; key++) {
                // The first key in index order whose rectangle holds the point wins.
                if (keyRect(key).contains(event.getX(), event.getY())) {
                    pressKey(key);
                    return true;
                }
            }
            // Returning false for a down outside every key means this view gets no further events
            // of that gesture.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The release delay is the digit key's scaleDuration. The delete key, no pressed key,
            // or a non-positive duration falls back to 100 ms; for example, scaleDuration 0 gives
            // 100.
            long duration = pressedKey >= 0 && pressedKey < DELETE_KEY
                    ? viewInfo.numberInfos.get(pressedKey).scaleDuration : 0;
            postDelayed(releaseKey, duration > 0 ? duration : 100);
        }
        return true;
    }

    private void pressKey(int key) {
        // Cancelling the pending release first stops a quick second press from being cleared by
        // the previous key's delayed runnable.
        removeCallbacks(releaseKey);
        pressedKey = key;
        invalidate();
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener == null) {
            return;
        }
        if (key == DELETE_KEY) {
            listener.onDelete();
        } else {
            // Sends the digit text, not the index, with the colour at that index; for example,
            // index 9 sends "0" with selectBgColor[9].
            listener.onNumberClick(digit(key), selectBgColor[key]);
        }
    }
}
