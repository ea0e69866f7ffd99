/*
 * Hosts a two-page theme screen: onCreate sets up a toolbar with an up arrow, then a ViewPager
 * bound to a tab strip, and reads whether it was opened with the "isFromBox" extra. The pager
 * adapter builds the wallpaper theme list on page 0 and the recommendation fragment on page 1, and
 * titles both pages from string resources. The up arrow and the back key both end in
 * onBackPressed, which closes the screen with a fade and, when the flag was set, starts
 * MainActivity in a new task.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.views.ThemesRecommFramgent;
import com.brinedor.locker.wallpaper.views.WallpaperTabScrollView;
import com.brinedor.lockscreen.R;

public class ThemesActivity extends CommAppCompatActivity {

    /**
     * Read from the launching intent in onCreate; a missing extra leaves it false, so a plain
     * launch just finishes on back.
     */
    private boolean fromBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.themes);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.toolbar_back);
        ab.setDisplayHomeAsUpEnabled(true);
        setupViewPager();

        try {
            Intent intent = getIntent();
            // getBooleanExtra falls back to false when the extra is absent, so only a launch that
            // passes true triggers the MainActivity relaunch on exit.
            if (intent != null) fromBox = intent.getBooleanExtra("isFromBox",false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the toolbar up arrow down the same exit path as the back key, including
                // the relaunch of MainActivity.
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so this closing uses the hold and fade_out animations
        // instead of the default transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        if (fromBox) {
            try {
                // Cleared before starting MainActivity, so a second call to onBackPressed does not
                // start it again.
                fromBox = false;
                Intent intent = new Intent(this, MainActivity.class);
                // The start goes through the application context, which has no task of its own, so
                // FLAG_ACTIVITY_NEW_TASK is required for the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupViewPager() {
        ThemesPagerAdapter pagerAdapter = new ThemesPagerAdapter(getSupportFragmentManager());
        ViewPager themesViewPager = (ViewPager) findViewById(R.id.pager);
        themesViewPager.setAdapter(pagerAdapter);
        WallpaperTabScrollView tabs = (WallpaperTabScrollView) findViewById(R.id.indicator);

        tabs.setTabAlignType(2);

        tabs.setViewPager(themesViewPager);
        // Every callback is empty, so page changes trigger nothing beyond what the tab strip does
        // itself.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A state pager adapter, so fragments for pages out of view may be destroyed with their saved
     * state kept; getCount fixes the pager at two pages.
     */
    class ThemesPagerAdapter extends FragmentStatePagerAdapter {

        public ThemesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Positions other than 0 and 1 return null; getCount keeps the pager from asking for
            // them.
            if (i == 0) {
                fragment = WallpaperThemeFramgent.newInstance(ThemesActivity.this);
            } else if (i == 1) {
                fragment = ThemesRecommFramgent.newInstance(ThemesActivity.this);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence result = "";
            // Both titles are looked up on every call; a position outside 0 and 1 gets an empty
            // title.
            String strSimpleTheme = ThemesActivity.this.getResources().getString(R.string.simple_theme);
            String strRecommendApp = ThemesActivity.this.getResources().getString(R.string.recommend_app);
            if (position == 0) {
                result = strSimpleTheme;
            } else if (position == 1){
                result = strRecommendApp;
            }
            return result;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container,position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every item as changed, so a notifyDataSetChanged on this adapter
            // destroys and rebuilds each page instead of reusing it.
            return POSITION_NONE; // 强制让item的布局每一次都得重绘
        }
    }
}
