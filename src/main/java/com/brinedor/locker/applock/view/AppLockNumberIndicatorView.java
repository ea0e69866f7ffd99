/*
 * Draws entry-progress dots in one view. setInfos sizes the per-dot arrays to the info count and
 * loads images. addNumber, deleteNumber and reset change entries by index and redraw, so the
 * caller tracks which position each digit fills. onDraw splits the width into equal cells.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;

import java.util.Arrays;
import java.util.List;

/**
 * One dot per indicator info, side by side, filled as digits are entered. A dot uses its info's
 * two images when both load, else a circle in defaultColor that takes the key's colour once
 * entered; isColorFilter tints the entered image with that colour.
 */
public class AppLockNumberIndicatorView extends View {

    private List<AppLockNumberIndicatorInfo> infos;
    private Bitmap[] defaultBitmaps = new Bitmap[0];
    private Bitmap[] selectedBitmaps = new Bitmap[0];
    /**
     * The bitmap arrays, entered and colors are index-aligned with infos; entered.length is the
     * dot count that onDraw uses.
     */
    private boolean[] entered = new boolean[0];
    private int[] colors = new int[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public AppLockNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInfos(List<AppLockNumberIndicatorInfo> newInfos) {
        infos = newInfos;
        int count = infos.size();
        defaultBitmaps = new Bitmap[count];
        selectedBitmaps = new Bitmap[count];
        entered = new boolean[count];
        colors = new int[count];
        for (int i = 0; i < count; i++) {
            AppLockNumberIndicatorInfo info = infos.get(i);
            defaultBitmaps[i] = info.getBitmapByFileName(getContext(), info.defaultbgfilePath);
            selectedBitmaps[i] = info.getBitmapByFileName(getContext(), info.selectedbgfilePath);
        }
        invalidate();
    }

    public void addNumber(int index, String number, int color) {
        // Indexes past the last dot are ignored; for example, a fifth digit with four dots changes
        // nothing.
        if (index < entered.length) {
            entered[index] = true;
            colors[index] = color;
            invalidate();
        }
    }

    public void deleteNumber(int index) {
        if (index < entered.length) {
            // colors[index] is left as is; it is only drawn again after addNumber overwrites it.
            entered[index] = false;
            invalidate();
        }
    }

    public void reset() {
        // Colours are not cleared; every dot draws as empty until addNumber sets it again.
        Arrays.fill(entered, false);
        invalidate();
    }

    public void showError() {
        AppLockCustomIndicatorView.createShakeAnimator(this).start();
    }

    public void release() {
        defaultBitmaps = new Bitmap[0];
        selectedBitmaps = new Bitmap[0];
        // colors and infos are kept, but with entered empty onDraw returns before drawing
        // anything.
        entered = new boolean[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = entered.length;
        if (count == 0) {
            return;
        }
        float cellWidth = getWidth() / (float) count;
        // For a 400 x 60 view with four dots, cells are 100 wide and the radius is min(60, 100) /
        // 4 = 15.
        float radius = Math.min(getHeight(), cellWidth) / 4f;
        for (int i = 0; i < count; i++) {
            float cx = cellWidth * i + cellWidth / 2;
            float cy = getHeight() / 2f;
            if (defaultBitmaps[i] != null && selectedBitmaps[i] != null) {
                boolean tint = entered[i] && infos.get(i).isColorFilter;
                // SRC_IN keeps the image's alpha and paints it in the entered key's colour. The
                // filter is set to null otherwise because paint is shared across all dots.
                paint.setColorFilter(tint ? new PorterDuffColorFilter(colors[i], PorterDuff.Mode.SRC_IN) : null);
                canvas.drawBitmap(entered[i] ? selectedBitmaps[i] : defaultBitmaps[i], null,
                        new RectF(cx - radius, cy - radius, cx + radius, cy + radius), paint);
            } else {
                paint.setColorFilter(null);
                paint.setColor(entered[i] ? colors[i] : infos.get(i).defaultColor);
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }
}
