/*
 * Full-screen weather detail screen. onCreate subscribes to EventBus, sets up pull-to-refresh,
 * adds a WeatherDetailView to the frame, and registers a receiver for the weather-arrived
 * broadcast. The first load and each refresh depend on the "AutoLocation" preference: when it is
 * on, WeatherManager refreshes by location, with location updates started if there is no last
 * location; when it is off, the saved location is loaded. A refresh clears refreshSucceeded and
 * posts message 272 three seconds later; the handler then stops the spinner and shows a success or
 * failure toast, depending on whether the broadcast arrived in that time. Scroll position and
 * EventBus events turn pull-to-refresh on and off, and back is turned into an event while the
 * weatherActivity preference is set.
 */
package com.brinedor.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.service.LocationUpdateService;
import com.brinedor.locker.views.WeatherDetailView;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.lockscreen.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherActivity extends FullscreenActivity implements View.OnTouchListener {

    private WeatherDetailView detailView;
    private SwipeRefreshLayout refreshLayout;//实现下拉刷新;
    private ScrollView scrollView;
    /**
     * Cleared when a pull-to-refresh starts and set by the weatherRequestNotice broadcast, which
     * WeatherManager sends when the current weather has arrived.
     */
    private boolean refreshSucceeded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);
        EventBus.getDefault().register(this);
        initRefreshLayout();
        initWeatherView();
        registerRefreshReceiver();

    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新外加添加数据的代码

                refreshSucceeded = false;
                // The result is judged when this timer fires, not when the data arrives. If the
                // broadcast comes within 3 s, the toast reports success; if it comes at 4 s, the
                // toast still reports failure.
                handler.sendEmptyMessageDelayed(272, 3000);


                // An unset "AutoLocation" preference counts as true, so location-based refresh is
                // the default.
                if (PrefsHelper.getBoolean("AutoLocation", true)) {

                    if (LocationManager.getLastLocation() == null) {
                        // During a refresh with no last location, updates are stopped and then
                        // started again; the first load in initWeatherView only starts them.
                        LocationUpdateService.stopLocationUpdates(LockerApplication.getAppContext());
                        LocationUpdateService.startLocationUpdates(LockerApplication.getAppContext());
                    }

                    WeatherManager.getInstance().refreshWeatherByLocation();

                } else {

                    WeatherManager.getInstance().loadSavedLocation(); // 去加载保存的位置

                }


            }
        });
        // 设置下拉刷新颜色
        refreshLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initWeatherView() {
        // Kept true while this screen is shown: reset in onStop and set again in onRestart.
        PrefsHelper.putBoolean(AppKeys.weatherSpeedy, true);

        FrameLayout layout_parent = (FrameLayout) findViewById(R.id.weather_ll);
        detailView = new WeatherDetailView(this);
        detailView.setCurrentVpIndex(2);
        // The Handler is created on the main thread, so the stale check and ad release run there,
        // 200 ms after the view is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detailView.requestWeatherIfStale();
                detailView.releaseAd();
            }
        }, 200);
        ImageView imageView = (ImageView) detailView.findViewById(R.id.btn_cancel);
        scrollView = (ScrollView) detailView.findViewById(R.id.scrollview);
        // Touches on the scroll view go to onTouch, which allows pull-to-refresh only while the
        // view is scrolled to the top.
        scrollView.setOnTouchListener(this);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WallPaperBlurView blurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        blurView.refreshWallpaper();

        layout_parent.addView(detailView);

        if (PrefsHelper.getBoolean("AutoLocation", true)) {

            if (LocationManager.getLastLocation() == null) {
                LocationUpdateService.startLocationUpdates(LockerApplication.getAppContext());
            }

            WeatherManager.getInstance().refreshWeatherByLocation();

        } else {
            WeatherManager.getInstance().loadSavedLocation(); // 去加载保存的位置
        }

        // A failure in either analytics call is caught and printed, so the screen still opens.
        try {
            FlurryAgent.logEvent("WeatherActivity_进入天气界面");
            EventLogger.logEvent("WeatherActivity_进入天气界面");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PrefsHelper.putBoolean(AppKeys.weatherSpeedy, true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        PrefsHelper.putBoolean(AppKeys.weatherSpeedy, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        EventBus.getDefault().unregister(this);
        // Location updates are stopped when the screen is destroyed, whether they were started by
        // the first load or by a refresh.
        LocationUpdateService.stopLocationUpdates(LockerApplication.getAppContext());
    }

    /**
     * Tied to the main thread's looper because the activity is built there. Message 272 is the
     * only code handled; others are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 272:
                    // The spinner is stopped only here, so it spins for the full 3 s even if the
                    // weather arrives sooner.
                    refreshLayout.setRefreshing(false);
                    if (refreshSucceeded) {
                        Toast.makeText(WeatherActivity.this, R.string.refresh_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WeatherActivity.this, R.string.refresh_failure, Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };


    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // The filter admits only this action. The try catches the exception that would
                // come from an intent with no action.
                if (action.equals(AppKeys.weatherRequestNotice)) {
                    refreshSucceeded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void registerRefreshReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(AppKeys.weatherRequestNotice);
        registerReceiver(refreshReceiver, intent);
    }

    /**
     * Any move with a nonzero scroll offset disables pull-to-refresh: scrollY 120 disables it and
     * scrollY 0 enables it again. Returning false lets the ScrollView still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scollY = v.getScrollY();
                refreshLayout.setEnabled(false);

                if (scollY == 0) {
                    refreshLayout.setEnabled(true);
                }
                break;
        }


        return false;
    }

    /**
     * Delivered on the main thread. Names are compared ignoring case, and any other event name
     * leaves refresh as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEventModel eventModel) {
        Log.i("aaa", "eventbus receiveName:"+eventModel.eventName);

        if(!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("openAppsRecommView")){
            // Opening the recommendation view disables refresh, but a later move at scroll top in
            // onTouch can enable it again.
            refreshLayout.setEnabled(false);

            System.out.println("");
        }

        if(!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("closeAppsRecommView")){
            refreshLayout.setEnabled(true);
        }

    }


    @Override
    public void onBackPressed() {
        // The preference is cleared after the event is posted, so the next back press closes the
        // screen normally.
        if (PrefsHelper.getBoolean(AppKeys.weatherActivity,false)) {
            AdEventModel messageEvent = new AdEventModel();
            messageEvent.eventName = "AppsRecommViewClickBack";
            EventBus.getDefault().post(messageEvent);
            PrefsHelper.putBoolean(AppKeys.weatherActivity,false);
        } else {
            super.onBackPressed();
        }
    }
}
