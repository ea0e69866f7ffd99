/*
 * Gives the shared row adapter its cell factory and binding for number themes, and relays every
 * cell tap to one outside listener.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.view.View;

import com.brinedor.locker.applock.model.AppLockNumThemeInfo;

import java.util.ArrayList;

/**
 * The number-pad themes, three AppLockThemeItemView cells to a row.
 */
public class AppLockNumThemeAdapter extends ThemeRowAdapter<AppLockNumThemeInfo> {

    public interface OnThemeClickListener {
        void onThemeClick(AppLockNumThemeInfo info, View srcView);
    }

    /**
     * Null until set, in which case taps are dropped. It is read when a tap happens, so setting it
     * later still covers cells that already exist.
     */
    private OnThemeClickListener themeClickListener;

    public AppLockNumThemeAdapter(Context context, ArrayList<AppLockNumThemeInfo> themes) {
        super(context, themes);
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        themeClickListener = listener;
    }

    @Override
    protected View createCell() {
        AppLockThemeItemView cell = new AppLockThemeItemView(context);
        cell.setItemLisener(new AppLockThemeItemView.OnItemClickListener() {
            @Override
            public void onItemClick(AppLockNumThemeInfo model, View v) {
                if (themeClickListener != null) {
                    themeClickListener.onThemeClick(model, v);
                }
            }
        });
        return cell;
    }

    /**
     * Binding only swaps the model, so recycled cells keep the single tap relay attached in
     * createCell.
     */
    @Override
    protected void bindCell(View cell, AppLockNumThemeInfo theme) {
        ((AppLockThemeItemView) cell).setModel(theme);
    }
}
