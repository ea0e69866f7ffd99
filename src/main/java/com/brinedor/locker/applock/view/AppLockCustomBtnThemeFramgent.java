/*
 * Shows the custom themes in a divider-free list and keeps the list current. A receiver registered
 * for the fragment's whole lifetime refreshes the adapter when a theme is put into use. The data
 * is fetched from the shared theme store each time the view is created. Cell taps go to
 * openDetails, which starts the details activity with the theme id.
 */
package com.brinedor.locker.applock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.locker.applock.AppLockThemeDetailsActivity;
import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;

/**
 * The DIY (photo) password styles, three to a row. Tapping one opens its details (type 2), where
 * the user makes it from photos. The in-use badges follow UsePasswordThemeDone.
 */
public class AppLockCustomBtnThemeFramgent extends Fragment {

    private Context context;
    private CustomThemeAdapter adapter;

    private final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // adapter is null until onCreateView has run, so a broadcast arriving before then is
            // dropped.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The stored context is replaced by the activity in onCreate.
     */
    public static AppLockCustomBtnThemeFramgent newInstance(Context context) {
        AppLockCustomBtnThemeFramgent fragment = new AppLockCustomBtnThemeFramgent();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Registered in onCreate and unregistered in onDestroy, so refreshes also arrive while the
        // view is gone but the fragment still exists.
        context.registerReceiver(themeReceiver, new IntentFilter(AppKeys.usePasswordThemeDone));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(context);
        listView.setDivider(null);
        // A new adapter is built on every view creation, so a recreated view asks the store for
        // its list again.
        adapter = new CustomThemeAdapter(context, AppLockThemeStore.getInstance().getCustomThemes());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onDestroy finish regardless.
        try {
            context.unregisterReceiver(themeReceiver);
        } catch (Exception e) {
        }
    }

    private void openDetails(AppLockCustomThemeInfo info) {
        Intent intent = new Intent(context, AppLockThemeDetailsActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("themeId", info.themeId);
        getActivity().startActivity(intent);
        // Called right after startActivity so that the custom animation applies to this launch.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    private class CustomThemeAdapter extends ThemeRowAdapter<AppLockCustomThemeInfo> {

        CustomThemeAdapter(Context context, ArrayList<AppLockCustomThemeInfo> themes) {
            super(context, themes);
        }

        @Override
        protected View createCell() {
            AppLockCustomThemeItemView cell = new AppLockCustomThemeItemView(context);
            cell.setItemLisener(new AppLockCustomThemeItemView.ItemListener() {
                @Override
                public void onItemClick(AppLockCustomThemeInfo info, View srcView) {
                    // Taps that carry no theme (info null) are ignored instead of opening details.
                    if (info != null) {
                        openDetails(info);
                    }
                }
            });
            return cell;
        }

        @Override
        protected void bindCell(View cell, AppLockCustomThemeInfo theme) {
            ((AppLockCustomThemeItemView) cell).setModel(theme);
        }
    }
}
