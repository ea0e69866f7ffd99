/*
 * Lets the user choose an app-lock password style from three swipeable pages (pattern, number
 * buttons, custom buttons) and, from the toolbar menu, open password settings or switch the lock
 * off. onCreate builds the toolbar and then the pager, whose adapter makes one fragment per page.
 * Each onResume checks usage access and may show a non-cancelable dialog that sends the user to
 * the system settings screen. Both dialogs are kept in fields so that a repeat call or onDestroy
 * can dismiss the old one first.
 */
package com.brinedor.locker.applock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.PermissionUtils;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.CommAppCompatLockActivity;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.applock.view.AppLockCustomBtnThemeFramgent;
import com.brinedor.locker.applock.view.AppLockNumBtnThemeFramgent;
import com.brinedor.locker.applock.view.AppLockPatternThemeFramgent;
import com.brinedor.locker.applock.view.UsageStatsDialog;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.views.CustomStyleBigDialog;
import com.brinedor.locker.wallpaper.views.WallpaperTabScrollView;
import com.brinedor.lockscreen.R;

import java.util.HashMap;

public class AppLockThemesActivity extends CommAppCompatLockActivity {
    /**
     * Held so onDestroy can dismiss the close-password dialog if the activity ends while it is
     * showing.
     */
    private CustomStyleBigDialog bigDialog=null;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_lock_themes);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The pager needs the content view set first, since it looks up the pager and indicator
        // views by id.
        setupPager();
    }

    private void setupPager(){
        ThemePagerAdapter fragmentPagerAdapter=new ThemePagerAdapter(getSupportFragmentManager());
        ViewPager pager=(ViewPager) findViewById(R.id.pager);
        pager.setAdapter(fragmentPagerAdapter);
        WallpaperTabScrollView indicator=(WallpaperTabScrollView)findViewById(R.id.indicator);
        indicator.setTabAlignType(2);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and
        // re-fetch every page from getItem.
        fragmentPagerAdapter.notifyDataSetChanged();
        indicator.refresh();
    }


    /**
     * Maps pages 0, 1 and 2 to the pattern, number-button and custom-button fragments;
     * getPageTitle uses the same order for tab titles.
     */
    class ThemePagerAdapter extends FragmentStatePagerAdapter{

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null; getCount returning 3 keeps the pager from
            // asking for them.
            Fragment fragment = null;
            if (position == 0) {
                fragment = AppLockPatternThemeFramgent.newInstance(AppLockThemesActivity.this);
            } else if (position == 1) {
                fragment = AppLockNumBtnThemeFramgent.newInstance(AppLockThemesActivity.this);
            }else if(position == 2){
                fragment = AppLockCustomBtnThemeFramgent.newInstance(AppLockThemesActivity.this);
            }
            return fragment;
        }

        /**
         * The three title strings are read in reverse order, so the pattern title goes to page 0
         * and the DIY title to page 2, matching getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String firstTitle = getResources().getString(R.string.diy_password_button);
            String secondTitle = getResources().getString(R.string.number_password_button);
            String thirdTitle = getResources().getString(R.string.pattern_password_button);

            String title = "";
            if (position == 0) {
                title = thirdTitle;
            } else if (position == 1) {
                title = secondTitle;
            }else if(position == 2){
                title = firstTitle;
            }
            return title;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container,position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container,position,object);
        }

        /**
         * POSITION_NONE marks every page as changed, so any notifyDataSetChanged rebuilds all
         * fragments rather than keeping the cached ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Finishes first, then overrides the exit animation so the screen fades out.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold,R.anim.fade_out);
    }

    /**
     * Kept so a second showUsageAccessDialog call, or onDestroy, can dismiss the previous dialog.
     */
    private UsageStatsDialog usageStatsDialog;

    @Override
    protected void onResume() {
        super.onResume();

        // The dialog appears only when usage access is required and not yet granted, and the
        // usageAccessCrash flag (default true) has not been cleared. Once opening settings has
        // failed, the flag stops the prompt on later resumes.
        if (PermissionUtils.isUsageAccessRequired(this)
                && !PermissionUtils.isUsageAccessGranted(this)
                && PrefsHelper.getBoolean(AppKeys.usageAccessCrash, true)) {
            showUsageAccessDialog();
        }
    }


    /**
     * Returns true for the three items handled here and defers all other ids to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.password_set) {

            startActivity(new Intent(this, PasswordSettingActivity.class));
        } else if (id == R.id.unpassword) {
            showClosePasswordDialog();
        }else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.password_set, menu);
        return true;
    }



    /**
     * Runs on every qualifying resume, so any earlier dialog is dismissed first to keep them from
     * stacking.
     */
    private void showUsageAccessDialog() {

        if (usageStatsDialog != null) {
            usageStatsDialog.dismiss();
            usageStatsDialog = null;
        }

        UsageStatsDialog.Builder builder = new UsageStatsDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.set_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            startActivity(intent);
                            // The tip activity starts 500 ms after the settings intent, so it is
                            // launched after the settings screen rather than together with it.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AccessTipActivity.start(AppLockThemesActivity.this,"openUsageAccess");
                                }
                            }, 500);

                            dialog.dismiss();
                        } catch (Throwable e) {
                            PrefsHelper.putBoolean(AppKeys.usageAccessCrash, false);
                            try{
                                HashMap<String, String> map = new HashMap<>();
                                map.put("button", Build.MODEL+"");
                                EventLogger.logEventWithAttributes("OpenUsageFail",map);
                            }catch (Throwable e2){}
                            e.printStackTrace();
                        }
                    }
                });

        usageStatsDialog = builder.create();

        // Since the dialog is non-cancelable, Back does not close it; this listener finishes the
        // whole activity instead. Returning false leaves the key unconsumed, and onDestroy then
        // dismisses the dialog.
        usageStatsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppLockThemesActivity.this.finish();
                }

                return false;
            }
        });

        usageStatsDialog.setCancelable(false);

        Window dialogWindow = usageStatsDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is 85% of the screen, truncated to int: a 1080-pixel-wide screen gives 918 pixels.
        lp.width = (int) (AppUtils.getScreenWidth(this) * 0.85);

        dialogWindow.setAttributes(lp);
        // Layout params are applied before show so the dialog opens at the computed size.
        usageStatsDialog.show();

    }


    private void showClosePasswordDialog(){
        CustomStyleBigDialog.Builder customBuilder=new CustomStyleBigDialog.Builder(this);
        customBuilder.setMessage(getResources().getString(R.string.close_password_tip));
        customBuilder.setNegativeButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Turning the lock off resets the stored password type and id to -1, sets
                // needGoLock, and clears applockerOpenKey. It then broadcasts usePasswordThemeDone
                // so receivers see the change, and stops the lock service through the application
                // context.
                PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, -1);
                PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, -1);
                PrefsHelper.putBoolean(AppKeys.needGoLock, true);
                PrefsHelper.putBoolean(AppKeys.applockerOpenKey,false);
                Intent notify = new Intent();
                notify.setAction(AppKeys.usePasswordThemeDone);
                sendBroadcast(notify);
                AppLockService.stopLockService(LockerApplication.getAppContext());
                dialog.dismiss();
            }
        });

        bigDialog=customBuilder.create();
        // Non-cancelable, so only the Cancel or Close buttons dismiss it.
        bigDialog.setCancelable(false);
        bigDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed and cleared here so neither dialog window outlives the
        // activity.
        super.onDestroy();

        if (usageStatsDialog != null) {
            usageStatsDialog.dismiss();
            usageStatsDialog = null;
        }
        if(bigDialog!=null){
            bigDialog.dismiss();
            bigDialog=null;
        }
    }

}
