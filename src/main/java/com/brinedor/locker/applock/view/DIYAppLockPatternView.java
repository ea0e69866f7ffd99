/*
 * Draws a pattern-lock grid whose dots are photos. The constructor loads up to nine bitmaps once,
 * and drawCell, which the base view calls for each dot, clips the matching bitmap to a circle and
 * rings it. The public PatternListener wraps the base view's listener, copying each list of base
 * Cell objects into PatternCell objects. setLineColor changes the shared linePaint, which also
 * colours the ring around a selected dot.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinedor.locker.applock.AppLockPatternView;
import com.brinedor.locker.applock.ThemeFileUtils;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern grid of the photo themes 30004 and 30005: each dot shows one of the user's nine
 * photos, num_1.png to num_9.png in custom theme folder -2, row by row. A dot whose photo is
 * missing is drawn as a plain ring.
 */
public class DIYAppLockPatternView extends AppLockPatternView {

    public interface PatternListener {
        void onPatternStart();
        void onPatternCleared();
        void onPatternCellAdded(List<PatternCell> pattern);
        void onPatternDetected(List<PatternCell> pattern);
    }

    /**
     * An immutable row and column pair handed to PatternListener; only toPatternCells builds it,
     * from the base view's Cell.
     */
    public static class PatternCell {
        private final int row;
        private final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Indexed row * 3 + column, so index 0 is the top-left dot and 8 the bottom-right; a null
     * entry makes drawCell fall back to the base drawing.
     */
    private final Bitmap[] photos = new Bitmap[9];
    /**
     * Reused and reset on every drawCell call, so drawing allocates no new objects.
     */
    private final Path clip = new Path();
    private final RectF photoRect = new RectF();

    public DIYAppLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Photos are read only here, so a photo changed later shows only in a newly created view.
        String folder = AppLockCustomThemeInfo.getFolderName(-2);
        for (int i = 0; i < 9; i++) {
            photos[i] = ThemeFileUtils.loadThemeBitmap(context, folder, "num_" + (i + 1) + ".png");
        }
    }

    public void setOnPatternListener(final PatternListener listener) {
        // A null listener clears the base listener. Otherwise every callback is forwarded, with a
        // fresh copied list each time, so the listener may keep the list it gets.
        super.setOnPatternListener(listener == null ? null : new AppLockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                listener.onPatternStart();
            }

            @Override
            public void onPatternCleared() {
                listener.onPatternCleared();
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
                listener.onPatternCellAdded(toPatternCells(pattern));
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                listener.onPatternDetected(toPatternCells(pattern));
            }
        });
    }

    /**
     * Keeps the drawing order; an empty input gives an empty list.
     */
    private static List<PatternCell> toPatternCells(List<Cell> cells) {
        List<PatternCell> result = new ArrayList<PatternCell>(cells.size());
        for (Cell cell : cells) {
            result.add(new PatternCell(cell.getRow(), cell.getColumn()));
        }
        return result;
    }

    /**
     * Takes the photo theme's id, as every caller passes it: 30004 draws a white line and 30005
     * a light cyan one. Other ids keep the current colour.
     */
    public void setLineColor(int themeId) {
        if (themeId == 30004) {
            linePaint.setColor(Color.WHITE);
        } else if (themeId == 30005) {
            linePaint.setColor(Color.parseColor("#90e8eb"));
        }
        // Redraws even for ids that changed nothing.
        invalidate();
    }

    @Override
    protected void drawCell(Canvas canvas, int row, int column, float cx, float cy, float radius, boolean isSelected) {
        // Example: row 1, column 2 gives index 5, which holds num_6.png.
        Bitmap photo = photos[row * 3 + column];
        if (photo == null) {
            super.drawCell(canvas, row, column, cx, cy, radius, isSelected);
            return;
        }
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // A square bounding the dot; the null source rectangle below scales the whole photo into
        // it.
        photoRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // save and restore confine the clip to this dot, so later dots and the pattern lines are
        // not clipped.
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(photo, null, photoRect, nodePaint);
        canvas.restore();
        // The ring is drawn after restore, so the circular clip does not cut off the outer half of
        // its stroke.
        nodePaint.setStyle(Paint.Style.STROKE);
        // A selected dot's ring follows the colour set by setLineColor; the others stay white.
        nodePaint.setColor(isSelected ? linePaint.getColor() : Color.WHITE);
        canvas.drawCircle(cx, cy, radius, nodePaint);
    }
}
