/*
 * Main screen of the locker app: a fullscreen drawer layout with a two-page ViewPager, a dot
 * indicator, a custom RecyclerView menu, a gift button and several ad views. onCreate wires the
 * views, registers on the EventBus and loads the banner ad. It may also show a one-time app-lock
 * guide overlay and a one-time five-star rating dialog. Ad views are shown and resized only when
 * matching AdEventModel events arrive through onMessageEvent. The shared adShown flag, set by
 * those events, decides whether onRestart reloads the ad. onDestroy dismisses any rating dialog
 * created here and unregisters from the bus.
 */
package com.brinedor.locker.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.THomewallView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerEvents;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.CustomToast;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.ad.ToastAdLoader;
import com.brinedor.locker.applock.GuideSetupPasswordActivity;
import com.brinedor.locker.applock.MenuAdapter;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.applock.model.ValueHolder;
import com.brinedor.locker.fragment.MainFragmentOne;
import com.brinedor.locker.fragment.MainFragmentTwo;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.views.Ad2VPMainView;
import com.brinedor.locker.views.FiveRateDialog;
import com.brinedor.locker.views.MainWallToastAdView;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.lockscreen.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends CommAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    private ViewPager viewPager;

    private LinearLayout backMenuLayout;

    private LinearLayout dotsLayout;
    private ImageView[] dots;
    private int currentPage;

    private RelativeLayout giftLayout;
    private MainWallToastAdView wallToastView;

    private THomewallView homewallView;
    private Ad2VPMainView adView;

    private View applockGuideView;
    private FiveRateDialog.Builder fiveRateBuilder;
    private FiveRateDialog fiveRateDialog;

    /**
     * Opened in TWebRedirectViewActivity when the toolbar "ad" menu item is chosen.
     */
    private  String adUrl = "https://ad.apps.fm/YOUR_AD_LINK_ID";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration sits after Crashlytics in the same try, so a throw from Fabric.with also
        // skips bus registration; the unregister in onDestroy is guarded for that case.
        try {
            Fabric.with(this, new Crashlytics());
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
        }

        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main2);
        //设置toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.pager);
        menuRecycler = (RecyclerView) findViewById(R.id.re_menu);
        backMenuLayout = (LinearLayout) findViewById(R.id.lin_back_menu);
        giftLayout = (RelativeLayout) findViewById(R.id.rel_gift);
        homewallView = (THomewallView) findViewById(R.id.thome_wall_view);
        adView = (Ad2VPMainView) findViewById(R.id.ad_fb);

        homewallView.setAdPosition(1);

        // The gift button's views must already be bound from the layout above.
        setupGiftButton();

        //设置左边菜单栏的menu
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getChildAt(0).setVerticalScrollBarEnabled(false);

        //设置两页page
        initDots();
        setupViewPager();

        //设置menu
        setupMenu();

        //下拉主页面 关闭左边菜单
        setupDrawerClose();

        adView.loadAd();

        showAppLockGuide();

        checkFiveRateDialog();
    }

    // 弹出五星好评弹窗的条件:3次以上打开主页面
    private void checkFiveRateDialog(){
        // The count is stored before it is checked, so the rating dialog first qualifies on the
        // fourth call: first run stores 1, second 2, third 3, fourth 4, and 4 >= 4 passes.
        int openCount = PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0);
        PrefsHelper.putInt(AppKeys.openMainActivityNumber, openCount+1);
        if(!PrefsHelper.getBoolean(AppKeys.hasShowFiveRate, false) && PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0) >= 4 &&
                isPlayStoreInstalled()){
            createFiveRateDialog();
            // The flag is set as soon as the dialog is shown, whatever the user picks, so it
            // appears at most once per install.
            PrefsHelper.putBoolean(AppKeys.hasShowFiveRate, true);
        }
    }

    /**
     * Builds the rating dialog and keeps it in a field so onDestroy can dismiss it; the close
     * button logs "Cancel" and the rate button opens the store page and logs "Go".
     */
    private void createFiveRateDialog(){
        try {
            EventLogger.logEvent("MainActivity_FiveRate_弹出五星好评");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        fiveRateBuilder = new FiveRateDialog.Builder(this);
        fiveRateBuilder.setCloseListener(0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Value", "Cancel");
                    FlurryAgent.logEvent("FiveRate", map);
                    EventLogger.logEventWithAttributes("FiveRate", map);
                } catch (Throwable e) {
                }
            }
        });

        fiveRateBuilder.setRateListener(1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any failure opening the store is swallowed by the catch, and the "Go" event
                    // is then not logged.
                    AppUtils.openMarket(AppUtils.getMarketUri(MainActivity.this), MainActivity.this);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Value", "Go");
                    FlurryAgent.logEvent("FiveRate", map);
                    EventLogger.logEventWithAttributes("FiveRate", map);
                } catch (Throwable e) {
                }
            }
        });

        fiveRateDialog = fiveRateBuilder.create();
        fiveRateDialog.show();
    }

    private void showAppLockGuide() {
        // The guide shows only while app lock has not been used and the "AppLockGuide" flag still
        // holds its default of true.
        if(!PrefsHelper.getBoolean(AppKeys.firstUseLock, false) && PrefsHelper.getBoolean("AppLockGuide", true)){
            // The flag is cleared before anything is inflated, so the guide is tried only once,
            // even if it is hidden right away below.
            PrefsHelper.putBoolean("AppLockGuide", false);
            applockGuideView = LayoutInflater.from(this).inflate(R.layout.applock_guide,null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The overlay is added on top of the existing content, filling the screen, rather than
            // replacing it.
            addContentView(applockGuideView,layoutParams);
            try {
                ArrayList<AppInfo> apps = getGuideApps();
                // Exactly three icons are needed to fill the three image slots; with fewer
                // eligible apps the guide is hidden at once.
                if (apps != null&&apps.size() == 3) {
                    ImageView ivApps1 = (ImageView)applockGuideView.findViewById(R.id.ivApps1);
                    ImageView ivApps2 = (ImageView)applockGuideView.findViewById(R.id.ivApps2);
                    ImageView ivApps3 = (ImageView)applockGuideView.findViewById(R.id.ivApps3);
                    ivApps1.setImageDrawable(apps.get(0).getAppIcon());
                    ivApps2.setImageDrawable(apps.get(1).getAppIcon());
                    ivApps3.setImageDrawable(apps.get(2).getAppIcon());
                }
                else {
                    applockGuideView.setVisibility(View.GONE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            applockGuideView.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("applock_guide", "close");
                        EventLogger.logEventWithAttributes("MainActivityAppLockGuide_主页弹窗Applock引导", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    applockGuideView.setVisibility(View.GONE);
                }
            });
            applockGuideView.findViewById(R.id.btGotoApplock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("applock_guide", "open");
                        EventLogger.logEventWithAttributes("MainActivityAppLockGuide_主页弹窗Applock引导", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(MainActivity.this, GuideSetupPasswordActivity.class));
                    applockGuideView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Walks the semicolon-separated package list in order and collects up to three installed apps
     * that are not already locked, each with its name and icon.
     */
    private ArrayList<AppInfo> getGuideApps() throws PackageManager.NameNotFoundException {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        PackageManager pm = getPackageManager();
        String guideApps = AppKeys.messagingAppPackages;
        String[] guide = guideApps.split(";");
        for(String packageName: guide){
            // Skipping uninstalled packages first keeps getApplicationInfo from throwing for them.
            if(!AppUtils.isAppInstalled(this, packageName)) continue;
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            String applicationName = (String) pm.getApplicationLabel(applicationInfo);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(applicationName) || isAppExcluded(packageName)) continue;
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(packageName);
            appInfo.setAppName(applicationName);
            try {
                Drawable appIcon = AppUtils.getAppIcon(this, packageName);
                appInfo.setAppIcon(appIcon);
            } catch (Exception e) {
                // When loading the icon fails, the app's own launcher icon is used so the slot is
                // never empty.
                appInfo.setAppIcon(getResources().getDrawable(R.drawable.ic_launcher));
                e.printStackTrace();
            }
            apps.add(appInfo);
            // Stops at three, matching the three icon slots in the guide layout.
            if (apps.size() == 3) {
                return apps;
            }
        }
        return apps;
    }

    /**
     * Returns true only when app lock has been set up, the locker switch is on (default on), and
     * the package appears in the semicolon-separated list of apps chosen for locking; empty names
     * or an empty list give false.
     */
    private boolean isAppExcluded(String packageName){
        boolean excluded = false;
        if(TextUtils.isEmpty(packageName)){
            excluded = false;
        }else{
            boolean initialed = PrefsHelper.getBoolean(AppKeys.applockInitSet,false);
            if(initialed){
                boolean locked = PrefsHelper.getBoolean(AppKeys.lockerOpenKey,true);
                if(locked){
                    String lockedpkglistStr = PrefsHelper.getString(AppKeys.selectedToLocked, "");
                    if(TextUtils.isEmpty(lockedpkglistStr)){
                        excluded=false;
                    }else{
                        String[] lockedpkglist = lockedpkglistStr.split(";");
                        for(int y=0;y<lockedpkglist.length;y++){
                            if(packageName.equals(lockedpkglist[y])){
                                excluded=true;
                            }
                        }
                    }
                }
            }
        }
        return excluded;
    }

    /**
     * Runs on the main thread. Events are matched by name, ignoring case, and most also by
     * status. Unmatched events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEventModel event) {

        if (!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("MainToastAd_FB") && event.status == 0) {
            if (wallToastView != null) {
                // The native ad comes from the ToastAdLoader singleton, and is shown only if the
                // gift toast view has already been created.
                wallToastView.showAd(ToastAdLoader.getInstance().getNativeAd());
            }
        } else if (!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("Close_Toast_Main")) {

            if (wallToastView != null) {
                wallToastView.setVisibility(View.GONE);
            }

        } else if (!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("Ad2VPMainView") &&
                event.status == 0) {
            if (adView != null) {
                // Records that the banner ad loaded, so onRestart reloads it when the user comes
                // back.
                adShown = true;

                if (homewallView.getVisibility() != View.VISIBLE) {
                    homewallView.setVisibility(View.GONE);
                }

                // The ad is resized before it becomes visible, so it never appears at its layout
                // size first.
                resizeAdView();
                adView.setVisibility(View.VISIBLE);
            }

        } else if (!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("MainWallAd") &&
                event.status == 3) {
            homewallView.setVisibility(View.VISIBLE);
            homewallView.showWall(true);

            resizeHomewallView();

        } else if (!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("MainWallAd") &&
                event.status == 4) {
            homewallView.onAdInReterund(true);
            homewallView.setVisibility(View.VISIBLE);

            resizeHomewallView();
        }

    }

    /**
     * Sizes both native ad images and the ad container to the screen width minus 20dp, with image
     * height = width * 157 / 300 in integer math. If the screen is 1080px and 20dp is 60px, then w
     * = 1020 and h = 160140 / 300 = 533. The container gets an extra 60dp on top of h for the text
     * area.
     */
    private void resizeAdView() {

        int screenWidth = TCommUtil.screenWidth(this);
        int w = screenWidth - TCommUtil.dip2px(this, 20.f);
        int h = w * 157 / 300;

        // Either ad item may be null, so each is resized only if present.
        if (adView.adItemTwo != null) {

            RelativeLayout.LayoutParams nativeParams = (RelativeLayout.LayoutParams) adView.adItemTwo.getNativeAdImg().getLayoutParams();
            nativeParams.width = w;
            nativeParams.height = h;
            adView.adItemTwo.getNativeAdImg().setLayoutParams(nativeParams);
        }

        if (adView.adItemOne != null) {
            RelativeLayout.LayoutParams nativeParams = (RelativeLayout.LayoutParams) adView.adItemOne.getNativeAdImg().getLayoutParams();

            nativeParams.width = w;
            nativeParams.height = h;

            adView.adItemOne.getNativeAdImg().setLayoutParams(nativeParams);

        }

        // The cast assumes the ad view's parent is a LinearLayout.
        LinearLayout.LayoutParams thisParams = (LinearLayout.LayoutParams) adView.getLayoutParams();
        thisParams.width = w;
        thisParams.height = AppUtils.dpToPx(this, 60.0F) + h;
        adView.setLayoutParams(thisParams);

    }

    /**
     * Uses the same width and 157:300 ratio as resizeAdView, but with no extra height for text.
     */
    private void resizeHomewallView() {
        int screenWidth = TCommUtil.screenWidth(this);
        int w = screenWidth - TCommUtil.dip2px(this, 20.f);
        int h = w * 157 / 300;

        LinearLayout.LayoutParams thisParams = (LinearLayout.LayoutParams) homewallView.getLayoutParams();
        thisParams.width = w;
        thisParams.height = h;
        homewallView.setLayoutParams(thisParams);
    }

    private void setupGiftButton() {

        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallToast();
            }
        });

        // The listener is set in both cases; only visibility depends on AppUtils.shouldShowGift.
        if (AppUtils.shouldShowGift(this)) {
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the full-screen toast ad view the first time and adds it to the drawer layout; later
     * calls only show it again. Every call reloads the ad and logs an open event. The view is
     * hidden by a "Close_Toast_Main" bus event.
     */
    private void showWallToast() {

        if (wallToastView == null) {
            wallToastView = new MainWallToastAdView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            wallToastView.setLayoutParams(params);
            drawerLayout.addView(wallToastView);
        } else {
            wallToastView.setVisibility(View.VISIBLE);
        }

        try {
            wallToastView.loadAd();
            EventLogger.logEvent("OpenToastMain");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void setupDrawerClose() {
        backMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * The order items are added here defines the positions handled in the click switch below, so
     * both must change together.
     */
    private void setupMenu() {
        ArrayList<ValueHolder> menuDatas = new ArrayList<>();

        ValueHolder themeValue = new ValueHolder();
        themeValue.setValue(R.drawable.theme_menu_icon);
        themeValue.setLabel(getResources().getString(R.string.themes));
        menuDatas.add(themeValue);

        ValueHolder wallpaperValue = new ValueHolder();
        wallpaperValue.setValue(R.drawable.wallpaper_menu_icon);
        wallpaperValue.setLabel(getResources().getString(R.string.wallpaper));
        menuDatas.add(wallpaperValue);

        ValueHolder updateValue = new ValueHolder();
        updateValue.setValue(R.drawable.update_menu_icon);
        updateValue.setLabel(getResources().getString(R.string.update_btn));
        menuDatas.add(updateValue);

        ValueHolder rateValue = new ValueHolder();
        rateValue.setValue(R.drawable.rate_menu_icon);
        rateValue.setLabel(getResources().getString(R.string.give_us_fivestar));
        menuDatas.add(rateValue);

        ValueHolder setupValue = new ValueHolder();
        setupValue.setValue(R.drawable.setting_menu_icon);
        setupValue.setLabel(getResources().getString(R.string.set_up));
        menuDatas.add(setupValue);

        menuAdapter = new MenuAdapter(menuDatas);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, ValueHolder item) {
                switch (position) {
                    case 0:
                        openThemes();
                        break;
                    case 1:
                        openWallpaper();
                        break;
                    case 2:
                        updateApp();
                        break;
                    case 3:
                        rateApp();
                        break;
                    case 4:
                        openSetUp();
                        break;
                    default:
                        break;
                }

                // The drawer closes after every item tap, including positions with no action.
                drawerLayout.closeDrawers();
            }
        });

        menuRecycler.setLayoutManager(new LinearLayoutManager(this));
        menuRecycler.setAdapter(menuAdapter);

    }

    private void openWallpaper() {

        Intent intent = new Intent(this, WallpaperActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        LockerEvents.logWallpaperClick();

    }

    private void openThemes() {

        Intent intent = new Intent(this, ThemesActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        LockerEvents.logThemeClick();
    }

    /**
     * Does nothing when the Play Store is absent, unlike updateApp, which falls back to the web
     * store.
     */
    private void rateApp() {
        String marketUri = AppUtils.getMarketUri(this);
        if (isPlayStoreInstalled()) {
            AppUtils.openMarket(marketUri, this);
        }
    }

    private boolean isPlayStoreInstalled() {
        return AppUtils.isAppInstalled(this, "com.android.vending");
    }

    private void openSetUp() {

        Intent setupIntent = new Intent(this, SetUpActivity.class);
        startActivity(setupIntent);

        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        LockerEvents.logSettingClick();

    }

    /**
     * With the Play Store installed, the toast appears only if openMarket reports success; without
     * it, the web store is opened and the toast always follows.
     */
    private void updateApp() {
        String marketUri = AppUtils.getMarketUri(this);
        if (isPlayStoreInstalled()) {
            if (AppUtils.openMarket(marketUri, this)) {
                showToastDelayed(this);
            }
        } else {
            AppUtils.openWebMarket(marketUri, this);
            showToastDelayed(this);
        }
    }

    public void showToastDelayed(final Context context) {
        // The Handler uses the calling thread's looper, here the main thread, and shows the toast
        // one second later, after the store has opened.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast toast = new CustomToast(context);
                toast.show();
            }
        }, 1000);
    }

    /**
     * Assumes the dots layout has at least two ImageView children; the disabled dot marks the
     * current page, and page 0 starts selected.
     */
    private void initDots() {
        dotsLayout = (LinearLayout) findViewById(R.id.lin_dots);
        dots = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            dots[i] = (ImageView) dotsLayout.getChildAt(i);
            dots[i].setEnabled(true);
        }
        currentPage = 0;
        dots[currentPage].setEnabled(false);
    }

    private void setCurrentDot(int position) {
        // Positions outside 0..1 and re-selecting the current page are ignored, so the dots array
        // is never indexed out of range.
        if (position < 0 || position > 1 || currentPage == position) {
            return;
        }

        dots[position].setEnabled(false);
        dots[currentPage].setEnabled(true);

        currentPage = position;
    }

    private void setupViewPager() {
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves NavigationView items unselected; the drawer's working menu is the
        // RecyclerView set up in setupMenu.
        return false;
    }

    /**
     * Supplies the two main fragments; being a state adapter, it may destroy off-screen pages and
     * call getItem again, which then builds a fresh instance.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Only positions 0 and 1 are ever requested because getCount returns 2; any other
            // position would yield null.
            if (position == 0) {
                fragment = MainFragmentOne.newInstance();
            } else if (position == 1) {
                fragment = MainFragmentTwo.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the app-lock guide and logs it as closed, then closes an open drawer,
        // and only then falls through to the default finish.
        if(applockGuideView != null && applockGuideView.isShown()){
            applockGuideView.setVisibility(View.GONE);
            try {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("applock_guide", "close");
                EventLogger.logEventWithAttributes("MainActivityAppLockGuide_主页弹窗Applock引导", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result, from any request code, is re-posted on the bus as a "RESULT_OK"
        // event for other subscribers; this class's own handler matches no such name.
        if (resultCode == RESULT_OK) {
            AdEventModel eventModel = new AdEventModel();
            eventModel.eventName = "RESULT_OK";
            EventBus.getDefault().post(eventModel);
        }
    }

    /**
     * Written from bus events on the main thread and read in onRestart.
     */
    private boolean adShown = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        boolean result;
        if (id == R.id.ad) {
            // openWebUrl ignores empty URLs and swallows launch failures, but the item still
            // counts as handled.
            openWebUrl(adUrl);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void openWebUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(this, TWebRedirectViewActivity.class);
                intent.putExtra("webUriString", url);
                startActivity(intent);
            } catch (Throwable e) {
            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads only after an ad has loaded at least once, so a view that never filled is not
        // retried here.
        if (adShown) {
            if (adView != null) {
                adView.loadAd();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Whenever the rating dialog was created in this activity, it is dismissed here to avoid
        // leaking its window, and a "Cancel" event is logged.
        if(fiveRateDialog != null){
            fiveRateDialog.dismiss();
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("Value", "Cancel");
                FlurryAgent.logEvent("FiveRate", map);
                EventLogger.logEventWithAttributes("FiveRate", map);
            } catch (Throwable e) {
            }
        }
        try{EventBus.getDefault().unregister(this);}catch (Throwable e) {
        }
    }
}
