/*
 * Builds the gallery in onCreate and requests the wallpaper list from WallpaperCache. On success
 * it makes category tabs from the list. selectCategory refills the shared shown list from the
 * cache for the chosen tab and tells the grid adapter, which only reads shown. The ad card is
 * added and shown only when a loaded native ad exists, and a failed request replaces the progress
 * bar with a network error text.
 */
package com.brinedor.locker.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.brinedor.locker.activity.CommAppCompatActivity;
import com.brinedor.locker.activity.LocalWallpaperSelectorActivity;
import com.brinedor.locker.ad.WallpaperListAdManager;
import com.brinedor.locker.views.WallpaperAdView;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.locker.wallpaper.views.WallpaperCateTabView;
import com.brinedor.locker.wallpaper.views.WallpaperItemView;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;

/**
 * The wallpaper gallery: the content server's wallpapers in a grid, one category tab at a time,
 * under the wallpaper-list ad. A wallpaper opens its preview (WallpaperImageShowActivity); the
 * toolbar button picks a picture of the user's own instead.
 */
public class WallpaperActivity extends CommAppCompatActivity {

    /**
     * Distinct category names in first-seen order; a tab's index in tabsLayout is its index here.
     */
    private final ArrayList<String> categories = new ArrayList<>();
    /**
     * The current category's wallpapers, rebuilt on each tab change; the adapter reads only this
     * list.
     */
    private final ArrayList<WallpaperModel> shown = new ArrayList<>();
    private LinearLayout tabsLayout;
    private WallpaperAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wallpaper);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.toolbar_back);
        ab.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_local_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WallpaperActivity.this, LocalWallpaperSelectorActivity.class));
            }
        });

        WallpaperAdView adView = new WallpaperAdView(this);
        FrameLayout adContent = (FrameLayout) findViewById(R.id.wallpaper_ad_content);
        adContent.addView(adView);
        adView.loadAd();
        // loadAd binds only a loaded, fresh ad; otherwise the empty card stays hidden.
        NativeAd ad = WallpaperListAdManager.getInstance().getNativeAd();
        // Checked right after loadAd, so an ad that finishes loading later leaves the card hidden.
        adContent.setVisibility(ad != null && ad.isAdLoaded() ? View.VISIBLE : View.GONE);

        tabsLayout = (LinearLayout) findViewById(R.id.wallpaper_tabs);
        adapter = new WallpaperAdapter();
        ((GridView) findViewById(R.id.wallpaper_grid)).setAdapter(adapter);
        loadWallpapers();
    }

    private void loadWallpapers() {
        WallpaperCache.getInstance().requestWallpapers(new WallpaperCache.WallpaperLoadCallback() {
            @Override
            public void onLoaded(boolean success) {
                // The progress bar goes away on both outcomes.
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                if (success) {
                    // Success means a non-empty list, so at least one category exists and
                    // selectCategory(0) has an index to use.
                    showCategories(WallpaperCache.getInstance().wallpaperList);
                } else {
                    findViewById(R.id.txt_network_error).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * One tab per category, in the order the list first names them; the first is selected.
     */
    private void showCategories(ArrayList<WallpaperModel> wallpapers) {
        for (WallpaperModel model : wallpapers) {
            // contains is a linear scan, which is fine for a handful of categories. An item with
            // no category has the empty string from the parser and gets a tab of its own.
            if (!categories.contains(model.category)) {
                categories.add(model.category);
                WallpaperCateTabView tab = new WallpaperCateTabView(this);
                tab.setText(model.category);
                // Captured per tab, so each click selects the category it was built for.
                final int index = categories.size() - 1;
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCategory(index);
                    }
                });
                tabsLayout.addView(tab);
            }
        }
        selectCategory(0);
    }

    private void selectCategory(int index) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Only the chosen tab is marked selected; the tab view draws the state.
            tabsLayout.getChildAt(i).setSelected(i == index);
        }
        shown.clear();
        // Reads the cache's current list, not the one passed to showCategories, so both must be
        // the same list when this runs.
        for (WallpaperModel model : WallpaperCache.getInstance().wallpaperList) {
            if (categories.get(index).equals(model.category)) {
                shown.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Also reached from the toolbar's up arrow, so both exits close with the same hold and
        // fade-out animation.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private class WallpaperAdapter extends BaseAdapter {

        /**
         * One listener shared by all cells; the cell reports which model was tapped.
         */
        private final WallpaperItemView.ItemListener itemListener = new WallpaperItemView.ItemListener() {
            @Override
            public void onItemClicked(WallpaperModel model, View view) {
                Intent intent = new Intent(WallpaperActivity.this, WallpaperImageShowActivity.class);
                // Sent whole as a Serializable extra under the "wallpaper" key, which the preview
                // screen must read back.
                intent.putExtra("wallpaper", model);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.hold);
            }
        };

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and rebound to its new position's model.
            WallpaperItemView item = convertView instanceof WallpaperItemView
                    ? (WallpaperItemView) convertView : new WallpaperItemView(WallpaperActivity.this);
            item.setItemLisener(itemListener);
            item.setModel(shown.get(position));
            return item;
        }
    }
}
