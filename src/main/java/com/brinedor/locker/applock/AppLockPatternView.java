/*
 * Turns touches on a square 3x3 grid into an ordered list of dots and reports its progress to a
 * listener. onTouchEvent hit-tests each touch point with hitCell. detectCell and addCell add new
 * dots, and also a dot lying halfway on a straight jump. appendCell records the dot and sends a
 * copy of the list to the listener. pattern and selected always hold the same dots: one keeps the
 * order, the other allows a quick duplicate check. onDraw reads both, plus the last finger
 * position, to paint the dots and the joining line.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternViewInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots joined by a finger-drawn line. The drawn cells, in order, go to
 * PatternListener when the finger lifts. Dots are drawn with the theme's node images, or as
 * plain circles when the theme has none.
 */
public class AppLockPatternView extends View {

    /**
     * Calls made during one gesture: onPatternStart once, at the first dot hit; onPatternCellAdded
     * for every dot, including bridged middle dots; then onPatternDetected on lift, or
     * onPatternCleared on cancel. Every list passed in is a fresh copy.
     */
    public interface PatternListener {
        void onPatternStart();
        void onPatternCleared();
        void onPatternCellAdded(List<Cell> pattern);
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cell does not override equals, so two Cell objects for the same dot compare unequal; compare
     * getRow and getColumn instead.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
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
     * Each dot can join only once, so the list never grows past 9 entries.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Indexed [row][column], and true for exactly the dots in pattern.
     */
    private final boolean[][] selected = new boolean[3][3];
    private PatternListener listener;
    private boolean tactileFeedback = true;
    private boolean inProgress = false;
    /**
     * Last touch position, used to draw the loose end of the line while a gesture is in progress.
     */
    private float fingerX, fingerY;

    /**
     * A null image makes drawCell fall back to drawn circles.
     */
    private Bitmap nodeBitmap, nodeSelectedBitmap;
    protected final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF nodeRect = new RectF();

    public AppLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps and joins keep the corners of the line smooth where it turns at a dot.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // A 2dp outline width for the fallback rings.
        nodePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        applyViewInfo(AppLockPatternViewInfo.createDefaultPatternViewInfo());
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Node images, line colour and line width (dp) come from the pattern theme's numberInfo; an
     * unknown id keeps the default look.
     */
    public void setPatternStyleByThemeId(int themeId) {
        AppLockPatternThemeInfo theme = AppLockThemeStore.getInstance().findPatternTheme(themeId);
        if (theme != null && theme.numberInfo != null) {
            applyViewInfo(theme.numberInfo);
        }
    }

    private void applyViewInfo(AppLockPatternViewInfo info) {
        nodeBitmap = info.getBitmapByFileName(getContext(), info.defaultbgfilePath);
        nodeSelectedBitmap = info.getBitmapByFileName(getContext(), info.selectedbgfilePath);
        linePaint.setColor(info.drawLineColor);
        // Width is in dp with a floor of 1. For example, size 5 at density 2 gives 10px, and size
        // 0 gives 2px.
        linePaint.setStrokeWidth(Math.max(1, info.drawLineSize) * getResources().getDisplayMetrics().density);
        invalidate();
    }

    /**
     * Resets the drawing state only and does not notify the listener.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        invalidate();
    }

    /**
     * The grid is square, sized by the smaller content side. For example, 300x450 content gives
     * cells of 100.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // The leftover space is split evenly, so the square sits centred. With 300x450 content the
        // grid top is 75, so row 0's centre is at 125.
        float gridLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 3 * cellSize()) / 2;
        return gridLeft + (column + 0.5f) * cellSize();
    }

    private float centerY(int row) {
        float gridTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - 3 * cellSize()) / 2;
        return gridTop + (row + 0.5f) * cellSize();
    }

    /**
     * The node under (x, y): within a third of a cell from a dot's centre. Null when none.
     */
    private Cell hitCell(float x, float y) {
        // Centres are one cell apart, and two radii of a third of a cell make two-thirds, so the
        // hit circles never overlap and at most one dot matches.
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column), dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A dot passed over on a straight line between two dots is taken in too, as it is
            // covered by the line.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow(), dColumn = cell.getColumn() - last.getColumn();
            // An even step in both directions means a dot lies exactly halfway. From (0,0) to
            // (2,2) this adds (1,1) first; from (0,0) to (0,2) it adds (0,1). Java keeps negative
            // results even, since -2 % 2 is 0 and -2 / 2 is -1.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int middleRow = last.getRow() + dRow / 2, middleColumn = last.getColumn() + dColumn / 2;
                if (!selected[middleRow][middleColumn]) {
                    appendCell(new Cell(middleRow, middleColumn));
                }
            }
        }
        appendCell(cell);
    }

    private void appendCell(Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            // The ignore flags mean only tactileFeedback decides whether the device vibrates, not
            // the view or system settings.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    private void detectCell(float x, float y) {
        Cell cell = hitCell(x, y);
        // Dots already in the pattern are skipped, so crossing back over one adds nothing.
        if (cell != null && !selected[cell.getRow()][cell.getColumn()]) {
            // The start is reported on the first dot hit, not on finger down, so a touch that
            // misses every dot stays silent.
            if (!inProgress) {
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
            }
            addCell(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled view's touches go to its parent.
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch wipes the previous pattern before testing the first point.
                clearPattern();
                detectCell(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Fast swipes batch several points into one move event, and testing each of them
                // keeps dots from being skipped between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectCell(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                // The finished pattern stays drawn, without the loose end, until the next touch or
                // a call to clearPattern.
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        invalidate();
        // Consuming the down event is what makes the later move and up events arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn at 0.35 of a cell, slightly larger than the 1/3 hit radius. For example, a 90px
        // cell gives a 31.5px dot and a 30px hit zone.
        float radius = cellSize() * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawCell(canvas, row, column, centerX(column), centerY(row), radius, selected[row][column]);
            }
        }
        if (!pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                } else {
                    path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                }
            }
            // While the finger is down, the line runs on from the last dot to the finger.
            if (inProgress) {
                path.lineTo(fingerX, fingerY);
            }
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * A dot: the theme's node image (the pressed one when selected), or a white ring with a filled
     * centre when selected.
     */
    protected void drawCell(Canvas canvas, int row, int column, float cx, float cy, float radius, boolean isSelected) {
        // If only the unselected image exists, selected dots use it too.
        Bitmap bitmap = isSelected && nodeSelectedBitmap != null ? nodeSelectedBitmap : nodeBitmap;
        if (bitmap != null) {
            nodeRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // A null source rectangle scales the whole image into the dot's square.
            canvas.drawBitmap(bitmap, null, nodeRect, nodePaint);
            return;
        }
        nodePaint.setColor(Color.WHITE);
        nodePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, nodePaint);
        if (isSelected) {
            nodePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius / 3, nodePaint);
        }
    }
}
