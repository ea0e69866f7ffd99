/*
 * Adapts a theme list to a list view, two themes per row: row n shows themes 2n and 2n+1. Each row
 * is built once with two ThemeItemView cells and then reused, and every cell forwards its taps
 * through one shared forwarder to whatever listener is set.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.theme.views.model.ThemeInfo;

import java.util.ArrayList;

/**
 * List adapter that shows the themes two per row as ThemeItemViews. A tap on a cell reaches
 * ItemClickListener with that cell's theme.
 */
public class ThemeAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(ThemeInfo info);
    }

    private Context context;
    private ArrayList<ThemeInfo> themes;
    private ItemClickListener itemClickListener;

    public ThemeAdapter(Context context, ArrayList<ThemeInfo> themes) {
        this.context = context;
        this.themes = themes;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 themes give 3 rows, and the last row holds only theme 4.
        return (themes.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // A row's item is its left theme.
        return themes.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken to be one built below, with exactly two ThemeItemView children.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            int gap = TCommUtil.dip2px(context, 10);
            // Half a gap of padding plus half a gap of margin gives a full gap at both edges and
            // between the two cells, for example 10dp each.
            row.setPadding(gap / 2, gap, gap / 2, 0);
            for (int i = 0; i < 2; i++) {
                ThemeItemView cell = new ThemeItemView(context);
                cell.setItemLisener(clickForwarder);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.leftMargin = gap / 2;
                params.rightMargin = gap / 2;
                row.addView(cell, params);
            }
        }
        // The right cell of an odd last row stays in place but hidden, so the left keeps its width.
        for (int i = 0; i < 2; i++) {
            ThemeItemView cell = (ThemeItemView) row.getChildAt(i);
            int index = position * 2 + i;
            if (index < themes.size()) {
                cell.setVisibility(View.VISIBLE);
                cell.setModel(themes.get(index));
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }

    /**
     * Set on every cell once. It looks up itemClickListener at tap time, so a listener set after
     * the rows exist still gets the taps.
     */
    private ThemeItemView.ThemeItemListener clickForwarder = new ThemeItemView.ThemeItemListener() {
        @Override
        public void onItemClicked(ThemeInfo theme) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(theme);
            }
        }
    };
}
