/*
 * Fills itself from a GridAdapter and places every child in an equal cell, row by row from left to
 * right. onMeasure works out the cell size from the width, and from the height when that is fixed,
 * then measures each child to exactly that size. onLayout then steps each child along by its
 * measured size plus spacing.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the adapter's views out in equal cells, columnCount to a row, spacing pixels apart. The
 * fields are read at layout time, so they may be set after setGridAdapter.
 */
public class GridLayout extends ViewGroup {

    public interface GridAdapter {
        View getView(int position);

        int getCount();
    }

    /**
     * These fields are public, but changing them after layout has no effect until requestLayout is
     * called.
     */
    public int columnCount = 1;
    public int spacing = 0;

    public GridLayout(Context context) {
        super(context);
    }

    /**
     * Replaces the children with one view per adapter position, in order.
     */
    public void setGridAdapter(GridAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    private int rowCount() {
        // Rounds up: 7 children in 3 columns make (7 + 2) / 3 = 3 rows.
        return (getChildCount() + columnCount - 1) / columnCount;
    }

    /**
     * Cells split the width; they split the height too when it is exact, else they are square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An empty grid still measures as one row high.
        int rows = Math.max(rowCount(), 1);
        // Width 320, spacing 8 and 3 columns give (320 − 16) / 3 = 101 per cell. With three rows
        // and no exact height, the height is 3 × 101 + 16 = 319.
        int cellWidth = (width - spacing * (columnCount - 1)) / columnCount;
        int cellHeight = cellWidth;
        int height = rows * cellHeight + spacing * (rows - 1);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // With an exact height of 400 and three rows, each cell is (400 − 16) / 3 = 128 high.
            cellHeight = (height - spacing * (rows - 1)) / rows;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % columnCount) * (child.getMeasuredWidth() + spacing);
            int top = (i / columnCount) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
