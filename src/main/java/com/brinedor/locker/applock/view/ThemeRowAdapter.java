/*
 * Adapts a flat theme list to ListView rows. Leading spacer themes each map to one thin blank row,
 * and the remaining themes are grouped three to a row, with subclasses making and filling the cell
 * views. Row count, view type and row contents are all worked out from spacerCount on every call,
 * so handing a new list to setThemes is enough to lay it out again. Recycled rows keep their three
 * cell views, which are bound again instead of being rebuilt.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;

import java.util.ArrayList;

/**
 * Lays the theme cells of a ListView out three to a row. Themes at the head of the list for which
 * isSpacer is true each take a thin empty row instead of a cell.
 */
abstract class ThemeRowAdapter<T> extends BaseAdapter {

    private static final int COLUMNS = 3;

    protected final Context context;
    /**
     * May be null, which getCount reports as zero rows.
     */
    private ArrayList<T> themes;

    ThemeRowAdapter(Context context, ArrayList<T> themes) {
        this.context = context;
        this.themes = themes;
    }

    public void setThemes(ArrayList<T> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    /** A new empty cell view. */
    protected abstract View createCell();

    /** Shows theme in a cell made by createCell. */
    protected abstract void bindCell(View cell, T theme);

    /**
     * By default no theme is a spacer.
     */
    protected boolean isSpacer(T theme) {
        return false;
    }

    /**
     * Counts only the run at the head; a spacer theme that follows an ordinary theme is laid out
     * as a normal cell.
     */
    private int spacerCount() {
        int count = 0;
        while (count < themes.size() && isSpacer(themes.get(count))) {
            count++;
        }
        return count;
    }

    @Override
    public int getCount() {
        if (themes == null) {
            return 0;
        }
        int spacers = spacerCount();
        // Rounds up. Example: 1 spacer and 7 other themes give 1 + (7 + 2) / 3 = 4 rows, the last
        // holding one cell.
        return spacers + (themes.size() - spacers + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a spacer and type 0 a row of cells, so a recycled view is always of its own
        // kind and the LinearLayout cast in getView holds.
        return position < spacerCount() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not clickable themselves; each cell takes its own taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int spacers = spacerCount();
        int padding = TCommUtil.dip2px(context, 4);
        if (position < spacers) {
            View spacer = convertView != null ? convertView : new View(context);
            // The spacer is twice the 4dp padding, 8dp high.
            spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2 * padding));
            return spacer;
        }
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, 0);
            for (int i = 0; i < COLUMNS; i++) {
                // Zero width with weight 1 splits the row into three equal slots.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(padding, 0, padding, 0);
                row.addView(createCell(), params);
            }
        }
        // Example: with 1 spacer, position 2 starts at theme 1 + (2 - 1) * 3 = 4 and shows themes
        // 4 to 6.
        int first = spacers + (position - spacers) * COLUMNS;
        for (int i = 0; i < COLUMNS; i++) {
            View cell = row.getChildAt(i);
            if (first + i < themes.size()) {
                cell.setVisibility(View.VISIBLE);
                bindCell(cell, themes.get(first + i));
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's width, so a short last row
                // lines up with the rows above.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }
}
