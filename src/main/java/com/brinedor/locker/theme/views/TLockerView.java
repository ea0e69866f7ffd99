/*
 * A full-screen lock screen built around a ViewPager. Its pages are stored in pageViews in a fixed
 * order: an unlock page (an empty placeholder or a password view chosen from stored preferences),
 * then the theme view, then a weather detail page. Selecting page 0, or a password view
 * validating, reports the result through LockListener, and pager scrolling drives the wallpaper's
 * blur and weather layers. dispatchTouchEvent arms edge gestures on touch-down and routes moves to
 * a GestureDetector, which slides a bottom tool panel, drags the root up to open the camera, or
 * pulls an ad down. Bus events and screen broadcasts switch pages and toggle tips, and release()
 * tears the view down.
 */
package com.brinedor.locker.theme.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppCounter;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.Logger;
import com.brinedor.locker.activity.CameraActivity;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.applock.AppLockPatternTotalView;
import com.brinedor.locker.applock.AppLockThemeManager;
import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.applock.model.AppLockCusotmViewInfo;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.applock.view.AppLockCustomPatternTotalView;
import com.brinedor.locker.applock.view.AppLockCustomTotalView;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.LocationUpdateService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.AdView;
import com.brinedor.locker.views.CleanMemoryTipViewForBottom;
import com.brinedor.locker.views.CustomViewPager;
import com.brinedor.locker.views.DailyWallpaperView;
import com.brinedor.locker.views.LockerMessageView;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TBottomToolView;
import com.brinedor.locker.views.TFlipClockNumView;
import com.brinedor.locker.views.TFlipClockView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.views.WeatherDetailView;
import com.brinedor.locker.views.WeatherInfoView;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The whole hierarchy is built in the constructor, so every field is ready once construction
 * returns. Some fields stay null when their feature is not in use, such as the lock views for
 * other password types, or weatherGuideView when the guide is not due.
 */
public class TLockerView extends RelativeLayout {
     ThemeWallPaperView wallPaperView;
     /**
      * Pager over pageViews. Its current index is the main state the rest of the class reads: 0 is
      * the unlock page, and 1 is the theme page whenever a theme view exists.
      */
     CustomViewPager viewPager;
     /**
      * Pages in pager order, appended by initView: the unlock page first, then themeView if it was
      * created, then weatherDetailView. The adapter hands out these very instances, so indices in
      * this list are the pager's indices.
      */
     ArrayList<View> pageViews;

     /**
      * Created once in initView. dispatchTouchEvent only feeds it events while the camera swipe is
      * armed or isSwipeAllowed() holds.
      */
     GestureDetector gestureDetector;
     /**
      * Bottom tool panel. Its bottomMargin is the panel state: 0 means fully open,
      * -bottomPanelHeight means fully hidden, and values in between come from a drag in
      * slideBottomPanel.
      */
     FrameLayout lyBottomActionLayout;

     TBottomToolView bottomToolView;
     private FrameLayout lyBackground;
     /**
      * Dimming layer over the content while the panel is out. Its bottomMargin is kept at
      * bottomPanelHeight minus the panel's hidden distance, so its lower edge meets the panel's
      * top. It is GONE with alpha 0 while the panel is hidden.
      */
     FrameLayout lyMask;

     /**
      * Receives every unlock outcome, both from selecting page 0 and from the password views. It
      * is set through setLisener and may be null, in which case selecting page 0 reports nothing.
      */
     LockListener lockListener;

     /**
      * setupAppLockPage creates at most one of these four lock views, picked by the stored
      * password type; the others stay null.
      */
     AppLockNumberTotalView numberLockView;
     AppLockPatternTotalView patternLockView;
     AppLockCustomTotalView customLockView;
     AppLockCustomPatternTotalView customPatternLockView;
     ThemeBaseView themeView;




     FrameLayout fraMemoryClearTip;
     TextView txtMemoryNum;
     FrameLayout lyRootLayout;
     /**
      * 290dp converted to pixels once in setupBottomTool. It is the panel's full travel distance
      * and the clamp limit for every panel margin change.
      */
     int bottomPanelHeight;
     /**
      * Set in onScroll once an armed bottom drag turns vertical. Together with bottomSwipeArmed,
      * it routes later scrolls to slideBottomPanel and makes ACTION_UP settle the panel.
      */
     boolean verticalScrollActive;
     /**
      * Direction of the latest bottom panel scroll; up means the finger moved up. ACTION_UP and
      * ACTION_CANCEL settle the panel using swipeUpPending alone.
      */
     boolean swipeUpPending;
     boolean swipeDownPending;
     /**
      * True while a bottom panel ValueAnimator runs. While it is true, dispatchTouchEvent swallows
      * every event and neither panel animate method starts another run.
      */
     boolean animating;
     /**
      * Recomputed on each ACTION_DOWN from the touch position; dispatchTouchEvent defines the
      * zones for this flag and cameraSwipeArmed.
      */
     boolean bottomSwipeArmed;
     boolean cameraSwipeArmed;

     ThemeInfo themeInfo;


    /**
     * Both constructors do all of their setup at once through initView.
     */
    public TLockerView(Context context) {
        super(context);

        initView(context);
    }

    public TLockerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The order of steps matters here. pageViews must exist before setupAppLockPage appends the
     * unlock page. themeView must be built before it is appended and before later steps add views
     * to it or search it. setupWeatherDetail must run after both, so the weather page lands last.
     */
    private void initView(Context context) {

        // The analytics session and bus registration are undone in onDetachedFromWindow. A failure
        // here is swallowed so the lock screen still builds, but then no AdEventModel events reach
        // onMessageEvent.
        try {
            FlurryAgent.onStartSession(context);
            EventBus.getDefault().register(this);
        } catch (Exception ex) {

        }
        
        // Immersive sticky full screen hides the status and navigation bars. The unlock paths
        // later replace this with only the three layout flags, which lets the bars show again
        // while the layout stays full screen.
        setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become direct children of this view; that is
        // what lets the findViewById calls below resolve.
        inflater.inflate(R.layout.locker_show_view, this, true);


        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        lyMask = (FrameLayout) findViewById(R.id.ly_mask);
        lyRootLayout = (FrameLayout) findViewById(R.id.ly_root);
        lyBackground = (FrameLayout) findViewById(R.id.ly_bg);
        fraMemoryClearTip = (FrameLayout) findViewById(R.id.fra_memory_clear_tip);
        txtMemoryNum = (TextView) findViewById(R.id.txt_memory_number);

        wallPaperView = new ThemeWallPaperView(getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.TOP | Gravity.LEFT;
        wallPaperView.setLayoutParams(fl);
        // Index 0 places the wallpaper beneath any other children of the background layer.
        lyBackground.addView(wallPaperView, 0);



        // Finds the panel views and sets bottomPanelHeight, which the touch handling needs before
        // any gesture arrives.
        setupBottomTool();


        initGestureDetector();


        pageViews = new ArrayList<>();

        // May be null; besides going to the factory, it only guards the analytics block at the end
        // of initView.
        themeInfo = ThemeManager.getInstance().getCurrentThemeInfo();

        String currentPic = ThemeManager.getInstance().getCurrentWallpaperPath();
        // The same call reloads the wallpaper in onWallpaperUsed and on the ChangeWallPaper event.
        wallPaperView.setWallpaper(currentPic,18);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The factory result is null-checked below before it becomes a page; with no theme view,
        // the pager has no theme page.
        themeView = ThemeViewFactory.createThemeView(getContext(), themeInfo, screenWidth);

        // With AutoLocation on (the default is true), location updates start only when no last
        // location is known, and the weather is refreshed by location either way. With it off, the
        // saved location is loaded instead.
        boolean isAutoLocation = PrefsHelper.getBoolean("AutoLocation", true);
        if(isAutoLocation) {
            if(LocationManager.getLastLocation() == null){
                LocationUpdateService.startLocationUpdates(getContext());
            }
            WeatherManager.getInstance().refreshWeatherByLocation();
        }else{
            WeatherManager.getInstance().loadSavedLocation();
        }

        // Appends page 0. For a stored password type outside -1 to 2 with the screen lock on, it
        // appends nothing, and the later pages shift down by one.
        setupAppLockPage();

        if (themeView != null) {
            // Taps on either flip clock or the weather widget jump to index 2, the weather page,
            // which exists whenever themeView does.
            themeView.setChildViewClickLisener(new ThemeBaseView.ChildClickListener() {
                @Override
                public void onChildClick(View childView) {
                    if (childView != null && (childView instanceof TFlipClockView || childView instanceof WeatherInfoView || childView instanceof TFlipClockNumView)) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(2);
                        }
                    }
                }
            });
            pageViews.add(themeView);
        }

        // The weather page is appended last: index 2 with a theme view, otherwise index 1.
        setupWeatherDetail();

        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter();
        viewPager.setAdapter(adapter);

        // PageChangeListener does the unlock on page 0 and the wallpaper fades while swiping.
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // Starts on index 1, the theme page in the normal three-page layout;
        // PageChangeListener.lastPageIndex also starts at 1 to match.
        if (pageViews.size() > 1) {
            viewPager.setCurrentItem(1);
        }

        // While the mask is up, a touch more than 200dp above the screen bottom closes the panel.
        // Every touch on the mask is consumed, so nothing beneath it reacts.
        lyMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.v("TLockerView", "TLockerView  lyMask onTouch");

                float y = event.getY();
                float screenHeight = TCommUtil.screenHeight(getContext());
                if (y < screenHeight - TCommUtil.dip2px(getContext(), 200)) {
                    hideBottomPanel();

                }return true;

            }
        });


        // setupMessageView and setupWallpaperButton call into themeView directly, so they rely on
        // the theme view created above.
        setupMessageView();

        setupWallpaperButton();


        // Listens for alarm alerts and screen on/off; the receiver is unregistered in
        // onDetachedFromWindow.
        registerScreenReceiver();

        // Sizes the ad from the screen width and adds it into themeView, hidden above its top
        // edge.
        setupAdView();


        try {
            // Stores in preferences a count of how many times this lock view has been built.
            PrefsHelper.putInt("OpenTLockView", PrefsHelper.getInt("OpenTLockView", 0) + 1);
            LockConfigManager.getInstance().loadConfig();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        addWeatherGuide();


        // Logs the theme id and the stored password type, which is -1 when none is stored. Each
        // log call swallows its own failure, so neither blocks the other.
        if(themeInfo != null){
            try {
                HashMap<String,String> map = new HashMap<>();
                map.put("themeId",String.valueOf(themeInfo.themeId));
                EventLogger.logEventWithAttributes("UsingTheme_使用模板_锁屏界面",map);
            }catch (Throwable e){

            }

                try {
                   int psw= PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType,-1);
                    HashMap<String,String> map = new HashMap<>();
                    map.put("passwordType",String.valueOf(psw));
                    EventLogger.logEventWithAttributes("UsingPassword_使用密码_锁屏界面",map);
                }catch (Exception e){

                }

        }
        
    }

    /**
     * Adds a 20x60dp tab at the right edge, vertically centred. It appears only when the network
     * is up and isIntervalElapsed passes for the weatherGuid key with 24; otherwise
     * weatherGuideView stays null and every later use skips it.
     */
    private void addWeatherGuide() {
        if (AppUtils.isNetworkAvailable(getContext()) && AppUtils.isIntervalElapsed(AppKeys.weatherGuid, 24, getContext())) {

        weatherGuideView = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(TCommUtil.dip2px(getContext(), 20), TCommUtil.dip2px(getContext(), 60));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        weatherGuideView.setBackgroundResource(R.drawable.weather_guid);
        weatherGuideView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        weatherGuideView.setLayoutParams(lp);
        weatherGuideView.setTag("imgWeatherGuide");
        weatherGuideView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Hides the tab and jumps to the weather page, but only when there are more than
                // two pages. It also turns the blur and weather layers fully on, then stores the
                // current time under weatherGuid so the interval check restarts from now.
                try {
                    // 天气引导
                    if (weatherGuideView != null) {
                        weatherGuideView.setVisibility(View.GONE);
                        if (viewPager != null && wallPaperView != null && pageViews != null
                                && pageViews.size() > 2) {
                            viewPager.setCurrentItem(2);
                            wallPaperView.setBlurAlpha(1.f);
                            wallPaperView.setWeatherAlpha(1.0f);
                        }
                        PrefsHelper.putLong(AppKeys.weatherGuid, Calendar.getInstance().getTimeInMillis());
                    }


                    FlurryAgent.logEvent("WeatherGuid_天气引导点击");
                } catch (Exception ex) {

                }

            }
        });

            // The tab lives inside themeView; without a theme view it is created but never shown.
            if (themeView != null && weatherGuideView != null) {
                themeView.addView(weatherGuideView);
            }
        }
    }

    /**
     * Ad travel distance, set in setupAdView. A topMargin of -adOffset keeps the ad hidden above;
     * a topMargin of 0 shows it fully.
     */
    int adOffset;

    /**
     * False while the daily wallpaper view covers the pager; the camera swipe can only arm while
     * this is true.
     */
    boolean wallpaperClosed = true;
    /**
     * Whether the message view is shown. The message listener keeps it current, and it is passed
     * to themeView.updateBottomPanelState.
     */
    boolean messageShowing = false;

    /**
     * Set when the ad view reports a touch. onScroll then moves the ad before anything else, and
     * ACTION_UP settles the ad and clears this flag.
     */
    boolean adPullPending = false;
    /**
     * Direction of the last ad scroll; true means the finger moved up. ACTION_UP passes it to
     * toggleAdPanel, so an upward release retracts the ad and a downward release reveals it. The
     * ad animations also set it when they end.
     */
    boolean adPulledDown = false;
    /**
     * True from an ad animation's start callback to its end. toggleAdPanel and both ad animators
     * return early while it holds.
     */
    boolean adAnimating = false;
    /**
     * Gates onAdDragEnd. onScroll clears it as soon as the finger moves the ad, and onAdDragEnd
     * sets it again after acting.
     */
    boolean adAutoReveal = true;
    /**
     * Set by the message view. While true, the ad stays GONE even when it reports itself visible.
     */
    boolean adHiddenByMessage = false;
    /**
     * The last visibility the ad view reported. It is used to restore the ad once the message view
     * stops hiding it.
     */
    boolean adVisibleAllowed = false;
    /**
     * Both flags must be true for any bottom-edge gesture to arm. The QueryOverBGApp and
     * QueryOverBGAppForTBottomToolView events clear them, and the close events and
     * unLockViewForCleanMemory set them again. While either is false, selecting page 0 posts the
     * matching hide event.
     */
    boolean memoryTipEnabled = true;
    boolean bottomTipEnabled = true;

    AdView adView;
    LockerMessageView lockerMessageView;

    CleanMemoryTipViewForBottom cleanMemoryTipView;

    /**
     * Set when the ad becomes visible while not fully pulled in. The next return from page 0 to
     * page 1 then reveals the ad automatically.
     */
    private boolean adNeedsRefresh = false;

    /**
     * The ad height follows the screen width at a 300:157 ratio, after taking off a 20dp margin.
     * Example at 1080px wide and 3x density: (1080-60)*471/900 = 533 by integer division, adOffset
     * = 533+180 = 713, and the total height = 533+435 = 968.
     */
    private void setupAdView() {
        int screenWidth = AppUtils.getScreenWidth(getContext());
        int adHeight = AppUtils.dpToPx(getContext(), 157);
        int dynamicAdHeight = ((screenWidth - AppUtils.dpToPx(getContext(), 20)) * adHeight) / AppUtils.dpToPx(getContext(), 300);
        adOffset = dynamicAdHeight + AppUtils.dpToPx(getContext(), 60);
        int totalAdHeight = (dynamicAdHeight + AppUtils.dpToPx(getContext(), 145));

        adView = new AdView(getContext());
        adView.setVisibility(View.GONE);
        adView.setTag("AdView");
        // These ad view callbacks only update the flags above; onScroll, dispatchTouchEvent and
        // the ad animators do the moving.
        adView.setAdViewTouchLisener(new AdView.AdTouchListener() {
            public void onAdTouch(View v) {
                adPullPending = true;
            }

            // Acts only at rest positions: a fully hidden ad (topMargin -adOffset) is revealed,
            // and a fully shown ad (topMargin 0) is retracted. Any margin in between is left
            // alone.
            public void onAdDragEnd() {
                AdView adCopy = adView;
                try {
                    if (adCopy != null && adAutoReveal) {
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) adView
                                .getLayoutParams());
                        if (params.topMargin == -adOffset) {
                            toggleAdPanel(false);
                        } else if (params.topMargin == 0) {

                            toggleAdPanel(true);
                        }
                        adAutoReveal = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // When the ad becomes visible, onAdShown fires at once only if the ad is already fully
            // in (topMargin 0). Otherwise adNeedsRefresh defers it to the next reveal.
            // adHiddenByMessage still overrides the visible state.
            public void onAdVisibilityChanged(boolean isVisible) {
                if (adView != null) {

                    adVisibleAllowed = isVisible;
                    if (isVisible) {

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView
                                .getLayoutParams();
                        if (params != null && params.topMargin == 0) {

                            adNeedsRefresh = false;
                            adView.onAdShown();
                        } else {

                            adNeedsRefresh = true;
                        }
                        if (adHiddenByMessage) {

                            adView.setVisibility(View.GONE);
                        } else {

                            adView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                }

            }

        });
        try {
            if (themeView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, totalAdHeight);
                // Starts fully hidden above; toggleAdPanel and scrollAdBy then keep topMargin
                // within -adOffset to 0.
                layoutParams.topMargin = -adOffset;
                adView.setLayoutParams(layoutParams);

                // Added only when a theme view exists; without one, the ad view is created but
                // never attached.
                themeView.addAdView(adView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the full-screen message view, hidden, and hands it to themeView. Its listener
     * switches the screen between message mode and the normal theme widgets.
     */
    private void setupMessageView() {

        lockerMessageView = new LockerMessageView(getContext());
        Typeface typeface = FontUtils.getTypeface(getContext());
        lockerMessageView.setTag("lockerMessageView");
        lockerMessageView.setVisibility(View.GONE);

        lockerMessageView.setTextColorForTFClock(Color.WHITE);
        lockerMessageView.setTextSizeForTFlipClock(80.f);
        lockerMessageView.setTextColorForTFlipClock(Color.WHITE);

        lockerMessageView.setTextSizeForTFClock(14.0f);
        lockerMessageView.setFormatForYearView("EEEE");
        lockerMessageView.setFormatForWeekView("MMMdd");
        lockerMessageView.setTypefaceForTFlipClock(typeface);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lockerMessageView.setLayoutParams(layoutParams);
        lockerMessageView.setLockerMeesgaeLisener(new LockerMessageView.LockerMessageListener() {

            // The theme widgets come back only while the bottom panel is not fully open
            // (bottomMargin not 0), so an open panel keeps them hidden.
            public void onMessageHidden() {
                try {
                    messageShowing = false;
                    lockerMessageView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams bottomParams = null;
                    if (lyBottomActionLayout != null)
                        bottomParams = (FrameLayout.LayoutParams) lyBottomActionLayout.getLayoutParams();
                    if (bottomParams != null && bottomParams.bottomMargin != 0) {

                        themeView.setThemeViewVisible(true);
                    }

                    wallPaperView.exitMessageMode();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Showing messages hides the theme widgets and switches the wallpaper into its message
            // mode; onMessageHidden reverses both.
            public void onMessageShown() {
                try {
                    messageShowing = true;
                    lockerMessageView.setVisibility(View.VISIBLE);
                    themeView.setThemeViewVisible(false);

                    wallPaperView.enterMessageMode();

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

            // Index 0 is the unlock page, so this unlocks directly when no password is active.
            public void onMessageBackToLock() {

                try {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // Hiding takes effect at once. Unhiding restores the ad only if the ad last reported
            // itself visible.
            public void onAdHiddenChanged(boolean hidden) {
                adHiddenByMessage = hidden;
                if (hidden) {

                    if (adView != null && adView.getVisibility() == View.VISIBLE) {

                        adView.setVisibility(View.GONE);
                    }
                } else {
                    if (adVisibleAllowed && adView != null && adView.getVisibility() != View.VISIBLE) {

                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        themeView.addMessageView(lockerMessageView);

    }

    WeatherDetailView weatherDetailView;

    ImageView weatherGuideView;

    /**
     * Creates the weather detail page and appends it to pageViews. It must run after the theme
     * view is appended, so that it lands last.
     */
    private void setupWeatherDetail() {

        weatherDetailView = new WeatherDetailView(getContext());

        weatherDetailView.setCliclkCancelBtn(new WeatherDetailView.ActionListener() {

            @Override
            public void onCancelClick() {
                // Cancel returns to the theme page, while selecting a city goes to index 0, the
                // unlock page.
                viewPager.setCurrentItem(1);

            }

            @Override
            public void onSelectCityClick() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

            }
        });
        pageViews.add(weatherDetailView);
    }

    /**
     * Handles the three actions that registerScreenReceiver adds to its filter.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String intentAction = intent.getAction();
            // An alarm alert opens the camera activity in alarm mode, but only while LockerService
            // is running.
            if (intentAction.equals("com.android.alarmclock.ALARM_ALERT")) {
                if (LockerService.isRunning()) {
                    CameraActivity.launch(getContext(), CameraActivity.MODE_ALARM);
                    Log.v("TLockerView", "TLockerView   alarmClock");
                }
            } else if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {

                if (viewPager != null) {

                    // Screen off always returns to the theme page, and closes the daily wallpaper view
                    // and shows the pager again if that view had hidden it.
                    viewPager.setCurrentItem(1);
                    if (!wallpaperClosed) {
                        try {
                            wallpaperClosed = true;
                            viewPager.setVisibility(View.VISIBLE);
                            lyRootLayout.removeView(dailyWallpaperView);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Stops the first TSlideTextView among themeView's direct children; screen-on
                // restarts the same view.
                try {
                    if (themeView != null) {
                        for (int i = 0; i < themeView.getChildCount(); i++) {
                            View view = themeView.getChildAt(i);
                            if (view instanceof TSlideTextView) {
                                TSlideTextView sliView = (TSlideTextView) view;
                                sliView.stopSlide();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intentAction.equals(Intent.ACTION_SCREEN_ON)) {

                try {
                    if (themeView != null) {

                        for (int i = 0; i < themeView.getChildCount(); i++) {
                            View view = themeView.getChildAt(i);
                            if (view instanceof TSlideTextView) {
                                TSlideTextView sliView = (TSlideTextView) view;
                                sliView.startSlide(false);
                                break;
                            }
                        }
                    }

                    // On screen on, the ad request, the weather releaseAd and the message refresh
                    // each run only when the network is available. They share one try block, so an
                    // exception skips the remaining steps.
                    if (adView != null && AppUtils.isNetworkAvailable(getContext())) {

                        Logger.debug("TLockerView","TLockerView requestAd");
                        adView.requestAd();
                    }


                    if (weatherDetailView != null && AppUtils.isNetworkAvailable(getContext())) {
                        weatherDetailView.releaseAd();
                    }

                    if (lockerMessageView != null && AppUtils.isNetworkAvailable(getContext())) {
                        lockerMessageView.refreshMessages();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    };


    private void registerScreenReceiver() {
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("com.android.alarmclock.ALARM_ALERT");
        homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
        homeFilter.addAction(Intent.ACTION_SCREEN_ON);

        getContext().registerReceiver(screenReceiver, homeFilter);

    }
    /**
     * Maps the pager's scroll position to the wallpaper layers while scrolling, and runs each
     * page's entry work on selection.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Position 0 means between the unlock page and the theme page, where the blur fades from 1
         * toward 0 as the theme page comes in. Offset 0.3 gives 0.7; offset 0.95 gives 0.05, which
         * snaps to 0 because it is below 0.1.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            float finalAlpha = 0;
            if (position == 0) {
                finalAlpha = (1 - positionOffset);
                if (finalAlpha >= 1) {
                    finalAlpha = 1;
                }
                if (finalAlpha <= 0.1) {
                    finalAlpha = 0;
                }

                if (pageViews.size() > 1) {

                    if (wallPaperView != null) {
                        wallPaperView.setBlurAlpha(finalAlpha);
                    } else {
                        // release() nulls wallPaperView, so it is rebuilt here the same way
                        // initView builds it.
                        wallPaperView = new ThemeWallPaperView(getContext());
                        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        fl.gravity = Gravity.TOP | Gravity.LEFT;
                        wallPaperView.setLayoutParams(fl);
                        lyBackground.addView(wallPaperView, 0);
                        wallPaperView.setBlurAlpha(finalAlpha);
                    }

                }
            } else if (position == 1) {
                // Between the theme page and the weather page, both layers ramp at twice the
                // offset, so they reach full strength halfway. Offset 0.25 gives 0.5; offset 0.6
                // gives 1.2, clamped to 1.
                finalAlpha = (2 * positionOffset);
                if (finalAlpha >= 1) {
                    finalAlpha = 1;
                }
                if (finalAlpha <= 0) {
                    finalAlpha = 0;
                }
                if (pageViews.size() > 1) {

                    wallPaperView.setWeatherAlpha(finalAlpha);
                    wallPaperView.setBlurAlpha(finalAlpha);
                }
            }
        }


        /**
         * The previously selected index, starting at 1 to match the initial page. It is read to
         * detect a return from page 0.
         */
        private int lastPageIndex = 1;

        @Override
        public void onPageSelected(int position) {
            if (weatherDetailView != null) {
                weatherDetailView.setCurrentVpIndex(position);
            }
            // Page 0 unlocks here only when no password type is stored or the screen lock is off.
            // Otherwise the password view on this page reports the result through its own
            // listener.
            if (position == 0) {

                //解锁
                if (lockListener != null && (PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1) == -1 || !PrefsHelper.getBoolean(AppKeys.screenLock, false))) {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE);

                    if (lockListener != null) {
                        lockListener.onUnlockResult(true);
                    }
                }
                // Tips that the background app query disabled are told to hide when the user
                // leaves through page 0.
                if (!memoryTipEnabled) {
                    AdEventModel eventModel = new AdEventModel();
                    eventModel.eventName = "hideCleanMemory";

                    EventBus.getDefault().post(eventModel);
                }
                if(!bottomTipEnabled){
                    AdEventModel eventModel = new AdEventModel();
                    eventModel.eventName = "hideCleanMemory2";

                    EventBus.getDefault().post(eventModel);
                }
            } else if (position == 1) {

                if (AppCounter.count >= 1) {

                }

                // Type 0 is the number lock, so with the screen lock on, numberLockView exists
                // exactly when this holds. Its input is cleared on every return to the theme page.
                if (PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1) == 0 && PrefsHelper.getBoolean(AppKeys.screenLock, false)) {
                    numberLockView.resetInput();
                }

                // The theme page shows the wallpaper unblurred, and the ad is told the lock page
                // is back in view.
                wallPaperView.setBlurAlpha(0);


                if (adView != null) {
                    adView.onLockPageShown();
                }


                try {
                    if (themeView != null && AppUtils.isNetworkAvailable(getContext())) {

                        View msgView = themeView.getMessageView();
                        if (msgView != null && msgView instanceof LockerMessageView) {
                            LockerMessageView msgLockerView = (LockerMessageView) msgView;
                            msgLockerView.refreshMessages();
                        }
                    }
                    // On a return from page 0 with a visible ad that has a pending show,
                    // toggleAdPanel(false) slides the ad fully in. animateAdUp then clears
                    // adNeedsRefresh when it ends.
                    if (lastPageIndex == 0) {

                        if (adView != null && adView.getVisibility() == View.VISIBLE && adNeedsRefresh) {

                            RelativeLayout.LayoutParams params = (LayoutParams) adView.getLayoutParams();
                            if (params.topMargin != 0) {

                                //自动下拉广告
                                toggleAdPanel(false);

                                FlurryAgent.logEvent("AutoShowDragWallAd_自动下拉");
                                EventLogger.logEvent("AutoShowDragWallAd_自动下拉");
                            }

                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else if (position == 2) {
                // On entering the weather page: refresh stale weather, scroll to the top, release
                // the ad when the network is up, and dismiss the guide tab, recording the time as
                // a tab click does.
                try {
                    weatherDetailView.requestWeatherIfStale();
                    weatherDetailView.scrollToTop();

                    if (AppUtils.isNetworkAvailable(getContext())) {

                        weatherDetailView.releaseAd();
                    }


                    if (weatherGuideView != null && weatherGuideView.getVisibility() == VISIBLE) {
                        weatherGuideView.setVisibility(View.GONE);
                        PrefsHelper.putLong(AppKeys.weatherGuid, Calendar.getInstance().getTimeInMillis());
                    }

                    FlurryAgent.logEvent("viewPagerInWeather_右滑至天气页面");
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }

            lastPageIndex = position;
        }

    }

    /**
     * Serves pageViews directly. instantiateItem adds the stored view itself and returns it as the
     * page key, so isViewFromObject is an identity check, and each view must have no other parent
     * when it is added.
     */
    class WallpaperPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Read live from pageViews, so the list must not change while the adapter is set;
            // release detaches the adapter before clearing the list.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    /**
     * isSuccess true means unlock. The password view callbacks in this class pass their own result
     * through unchanged.
     */
    public interface LockListener {
        void onUnlockResult(boolean isSuccess);
    }

    /**
     * Stored preferences pick page 0. With the screen lock off, or with no password type, it is an
     * empty FrameLayout that unlocks when selected. Each lock view is anchored bottom-centre
     * inside a full-size FrameLayout, and that wrapper is the page.
     */
    private void setupAppLockPage() {


        if (!PrefsHelper.getBoolean(AppKeys.screenLock, false)) {
            View view = new FrameLayout(getContext());
            pageViews.add(view);
        } else {
            final int type = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1);
            final int typeId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);

            // -1: no password, 0: number, 1: pattern, 2: custom theme
            switch (type) {
                case -1:
                    FrameLayout view = new FrameLayout(getContext());
                    pageViews.add(view);
                    break;
                case 0:
                    numberLockView = new AppLockNumberTotalView(getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    numberLockView.setLayoutParams(lp);

                    FrameLayout frameLayout = new FrameLayout(getContext());
                    frameLayout.addView(numberLockView);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // typeId selects the stored number theme; its numberInfo is read straight off
                    // the lookup result.
                    AppLockNumberViewInfo numberInfo = AppLockThemeStore.getInstance().findNumTheme(typeId).numberInfo;
                    numberLockView.setViewInfo(numberInfo, true);
                    bindNumberLock(numberLockView);
                    pageViews.add(frameLayout);
                    break;
                case 1:
                    patternLockView = new AppLockPatternTotalView(getContext());
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    patternLockView.setLayoutParams(lp2);

                    FrameLayout frameLayout2 = new FrameLayout(getContext());
                    frameLayout2.addView(patternLockView);
                    frameLayout2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    patternLockView.setStyleByThemeId(typeId);
                    patternLockView.updateSizeForMode(true);
                    bindPatternLock(patternLockView);
                    pageViews.add(frameLayout2);

                    break;
                case 2:
                    // Theme ids 30004 and 30005 get the custom pattern view with a line colour.
                    // Any other custom theme uses AppLockCustomTotalView, with view info from
                    // AppLockThemeManager.
                    AppLockCustomThemeInfo info = AppLockThemeStore.getInstance().findCustomTheme(typeId);
                    if(30005==info.themeId || 30004==info.themeId) {

                        customPatternLockView = new AppLockCustomPatternTotalView(getContext());
                        customPatternLockView.setShowBackImage(true);
                        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        customPatternLockView.setLayoutParams(lp3);
                        if (info.themeId == 30004 || info.themeId == 30005) {
                            customPatternLockView.setLineColor(info.themeId);
                        }

                        FrameLayout frameLayout3 = new FrameLayout(getContext());
                        frameLayout3.addView(customPatternLockView);
                        frameLayout3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        bindCustomPatternLock(customPatternLockView);
                        pageViews.add(frameLayout3);

                    }else {
                        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        customLockView = new AppLockCustomTotalView(getContext());
                        customLockView.setLayoutParams(lp3);
                        AppLockCusotmViewInfo customInfo = AppLockThemeManager.getInstance().getViewInfo(info.themeId);
                        customLockView.setViewInfo(customInfo, true);
                        bindCustomLock(customLockView);

                        FrameLayout frameLayout4 = new FrameLayout(getContext());
                        frameLayout4.addView(customLockView);
                        frameLayout4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        pageViews.add(frameLayout4);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each bind method loads the stored password into its view, or an empty string when none is
     * stored, and forwards the validation result. The system UI flags are reset to layout-only
     * before reporting, which shows the bars again.
     */
    private void bindCustomPatternLock(AppLockCustomPatternTotalView custom) {

        custom.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        custom.setListener(new AppLockCustomPatternTotalView.PatternListener() {

            @Override
            public void onValidated(boolean isSuccess) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE);

                if (lockListener != null) {
                    lockListener.onUnlockResult(isSuccess);
                }
            }

            @Override
            public void onPasswordDrawn(String password) {
            }

            @Override
            public void onBack() {
                // Back on a password view returns to the theme page without reporting a result.
                viewPager.setCurrentItem(1);
            }

        });

    }

    private void bindCustomLock(AppLockCustomTotalView custom) {
        custom.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        custom.setListener(new AppLockCustomTotalView.PasswordListener() {

            @Override
            public void onPasswordSet(String password) {

            }

            @Override
            public void showMessage(String msg) {

            }

            @Override
            public void onPasswordChecked(boolean success) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE);

                if (lockListener != null) {
                    lockListener.onUnlockResult(success);
                }
            }

        });
    }

    private void bindPatternLock(AppLockPatternTotalView pattern) {

        pattern.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        pattern.setListener(new AppLockPatternTotalView.Callback() {

            @Override
            public void onValidated(boolean isSuccess) {
                Log.v("TLockerView", "TLockerView  isValidateSuccess isSuccess:" + isSuccess);
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE);

                if (lockListener != null) {
                    lockListener.onUnlockResult(isSuccess);
                }
            }

            @Override
            public void onPasswordReady(String password) {
                Log.v("TLockerView", "TLockerView password entered");
            }

            @Override
            public void onBackClick() {

                viewPager.setCurrentItem(1);

            }

        });
    }

    private void bindNumberLock(AppLockNumberTotalView number) {

        number.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        number.setListener(new AppLockNumberTotalView.OnPasswordListener() {

            @Override
            public void onValidated(boolean isSuccess) {
                Log.v("TLockerView", "TLockerView  isValidateSuccess isSuccess:" + isSuccess);
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE);

                if (lockListener != null) {
                    lockListener.onUnlockResult(isSuccess);
                }
            }

            @Override
            public void onPasswordSaved(String password) {
                Log.v("TLockerView", "TLockerView password entered");

            }

            @Override
            public void onTipChanged(String newTip) {

            }

        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setLisener(LockListener lisener) {
        lockListener = lisener;
    }

    private void initGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureListener());
        }
    }

    /**
     * && binds tighter than ||. With three pages, swipes are allowed only on the theme page (index
     * 1); with exactly two pages, on any page; with any other count, never.
     */
    private boolean isSwipeAllowed() {
        return pageViews.size() == 3 && viewPager.getCurrentItem() == 1 || pageViews.size() == 2;
    }

    /**
     * Hooks the wallpaper action on themeView's TBottomActionView. If there are several, the last
     * one found wins, because the loop does not stop early.
     */
    private void setupWallpaperButton() {
        TBottomActionView actionView = null;
        for (int i = 0; i < themeView.getChildCount(); i++) {
            View view = themeView.getChildAt(i);
            if (view instanceof TBottomActionView) {
                actionView = (TBottomActionView) themeView.getChildAt(i);
                Log.v("TLockerView", "TLockerView    获得TBottomActionView");
            }
        }
        if (actionView != null) {
            actionView.setLisener(new TBottomActionView.BottomActionListener() {
                @Override
                public void onActionClick(int type) {
                    // Action type 0 opens the daily wallpaper view over the root, but only if it
                    // is not already open. While it shows, wallpaperClosed is false, and the
                    // camera swipe cannot arm. The pager is made INVISIBLE rather than GONE, so it
                    // keeps its layout.
                    if (type == 0) {
                        if (wallpaperClosed) {
                            FlurryAgent.logEvent("usewallpaperByLockScreen_open_锁屏界面使用壁纸_打开");
                            viewPager.setVisibility(View.INVISIBLE);
                            wallpaperClosed = false;


                            dailyWallpaperView = new DailyWallpaperView(getContext());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            dailyWallpaperView.setLayoutParams(params);

                            // The overlay's background is the current blurred wallpaper bitmap.
                            dailyWallpaperView.setBackgroundImage(wallPaperView.getBlurBitmap());
                            dailyWallpaperView.setWallpaperListener(new DailyWallpaperView.WallpaperListener() {
                                @Override
                                public void onDismiss() {

                                    // Dismissing undoes the open steps and refreshes messages when
                                    // the network is up. Screen-off in screenReceiver does the
                                    // same removal.
                                    try {
                                        wallpaperClosed = true;
                                        viewPager.setVisibility(View.VISIBLE);
                                        lyRootLayout.removeView(dailyWallpaperView);
                                        if (themeView != null && AppUtils.isNetworkAvailable(getContext())) {


                                            View msgView = themeView.getMessageView();
                                            if (msgView != null && msgView instanceof LockerMessageView) {
                                                LockerMessageView msgLockerView = (LockerMessageView) msgView;
                                                msgLockerView.refreshMessages();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }

                                @Override
                                public void onWallpaperUsed() {

                                    try {
                                        String currentPic = ThemeManager.getInstance().getCurrentWallpaperPath();

                                        if (themeInfo != null) {

                                            wallPaperView.setWallpaper(currentPic,18);
                                        } else {
                                            wallPaperView.setWallpaper(currentPic,18);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdUnavailable() {

                                    // When no ad is available, the overlay closes the same way and
                                    // then moves to page 0.
                                    try {
                                        wallpaperClosed = true;
                                        viewPager.setVisibility(View.VISIBLE);
                                        lyRootLayout.removeView(dailyWallpaperView);
                                        viewPager.setCurrentItem(0);
                                    } catch (Exception e) {


                                    }
                                }
                            });

                            lyRootLayout.addView(dailyWallpaperView);
                        }
                    }
                }
            });
        }
    }

    private void setupBottomTool() {
        lyBottomActionLayout = (FrameLayout) findViewById(R.id.ly_bottom_action);
        bottomToolView = (TBottomToolView) findViewById(R.id.bottomToolView);

        // The panel's full height in pixels; every margin in the panel code is measured against
        // it.
        bottomPanelHeight = TCommUtil.dip2px(getContext(), 290);

        bottomToolView.setButtomToolClickListener(new TBottomToolView.BottomToolClickListener() {
            @Override
            public void onPanelToggle() {
                // hideBottomPanel only animates when the panel is fully open.
                hideBottomPanel();
            }

            @Override
            public void onPanelHidden() {

                // Snaps the panel to hidden without animation and hides the mask. It then clears
                // the blur on the theme page, resets the mask margin to 0 and moves to page 0.
                if (lyBottomActionLayout != null && lyMask != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyBottomActionLayout
                            .getLayoutParams();


                    int targetDistance = bottomPanelHeight;
                    int newMargin = -targetDistance;
                    params.bottomMargin = newMargin;
                    lyBottomActionLayout.setLayoutParams(params);

                    lyMask.setAlpha(0);
                    lyMask.setVisibility(View.GONE);

                }
                if (wallPaperView != null && viewPager != null && viewPager.getCurrentItem() == 1) {
                    wallPaperView.setBlurAlpha(0);
                }
                try {
                    if (themeView != null) {
                        themeView.updateBottomPanelState(true, messageShowing);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (lyMask != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyMask
                            .getLayoutParams();
                    int finalMargin = 0;
                    params.bottomMargin = finalMargin;
                    lyMask.setLayoutParams(params);
                }

                if (viewPager != null)
                    viewPager.setCurrentItem(0);
            }

        });

    }

    /**
     * Decided when a camera swipe is released, and read when the slide animation ends.
     */
    boolean openCameraOnRelease;

    /**
     * Only onScroll acts. The other callbacks log and return false, so the event is not consumed
     * by the detector.
     */
    public class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.v("MyGestureListener", "MyGestureListener  MyGestureListener onDown");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("MyGestureListener", "MyGestureListener  MyGestureListener onFling:velocityY:" + velocityY + "    velocityX:" + velocityX + "    (e1.getY() - e2.getY():" + (e1.getY() - e2.getY()));
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.v("MyGestureListener", "MyGestureListener  MyGestureListener onLongPress");
        }

        /**
         * distanceX and distanceY are the previous position minus the current one, so distanceY >
         * 0 means the finger moved up. The local x and y, by contrast, are the total offsets from
         * the down event.
         */
        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {

            if (downEvent == null || currentEvent == null)
                return false;
            boolean resultValue = true;
            float width = TCommUtil.screenWidth(getContext());
            Log.v("MyGestureListener", "MyGestureListener distanceX: " + distanceX + "distanceY :" + distanceY);
            float x = 0, y = 0;
            try {
                y = currentEvent.getY() - downEvent.getY();
                x = currentEvent.getX() - downEvent.getX();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.v("MyGestureListener", "MyGestureListener y: " + y + "   x:" + x);


            // An armed bottom drag turns vertical once it has moved less than 200px sideways and
            // further vertically than sideways. The flag then stays set until ACTION_UP or the end
            // of a panel animation.
            if (Math.abs(x) < 200 && Math.abs(y) > Math.abs(x) && bottomSwipeArmed) {

                verticalScrollActive = true;
            }

            // A camera drag moves the root with the finger by shifting bottomMargin and mirroring
            // it into topMargin. The clamps stop the root from moving below its rest position.
            // Example: finger up 30px gives bottomMargin 30 and topMargin -30.
            if (cameraSwipeArmed && gestureDetector != null) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyRootLayout.getLayoutParams();

                params.bottomMargin += (int) distanceY;

                params.topMargin = -params.bottomMargin;
                if (params.bottomMargin < 0)
                    params.bottomMargin = 0;
                if (params.topMargin > 0)
                    params.topMargin = 0;
                lyRootLayout.setLayoutParams(params);

            }

            // An ad drag takes priority over the panel. When neither applies, returning false
            // reports the scroll as unconsumed.
            if (adPullPending) {

                adPulledDown = distanceY > 0;
                adAutoReveal = false;
                scrollAdBy(distanceY);
            } else if (verticalScrollActive && bottomSwipeArmed) {
                if (distanceY > 0) {
                    swipeUpPending = true;
                    swipeDownPending = false;
                } else {
                    swipeDownPending = true;
                    swipeUpPending = false;

                }
                slideBottomPanel(distanceY);
            } else {
                resultValue = false;
            }

            return resultValue;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.v("MyGestureListener", "MyGestureListener  MyGestureListener onSingleTapUp");
            return false;
        }

    }

    /**
     * While a panel animation runs, every event is consumed and children see none.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isTouch = false;
        if (animating) {
            isTouch = true;
        } else {
            // a touch near the bottom edge arms the bottom panel swipe; near the bottom-right corner, the camera swipe
            if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
                int width = TCommUtil.screenWidth(getContext());
                int height = TCommUtil.screenHeight(getContext());
                bottomSwipeArmed = false;
                FrameLayout.LayoutParams params = null;
                if (lyBottomActionLayout != null)
                    params = (FrameLayout.LayoutParams) lyBottomActionLayout.getLayoutParams();
                // Both zones arm only while the panel is not fully open and both tip flags are
                // true. At 1080x1920, the panel zone is x between 150 and 810 within 150px of the
                // bottom. The camera zone is x above 864 in the same band, and it also needs
                // isSwipeAllowed() and no daily wallpaper overlay.
                if (params != null && params.bottomMargin != 0 && memoryTipEnabled && bottomTipEnabled) {
                    if (ev.getX() > 150 && ev.getX() < ((width / 4) * 3))
                        if (height - ev.getY() < 150) {

                            bottomSwipeArmed = true;
                        }

                    cameraSwipeArmed = false;
                    if ((width - ev.getX()) < (width / 5) && height - ev.getY() < 150 && isSwipeAllowed() && wallpaperClosed) {
                        cameraSwipeArmed = true;

                    }
                }
            }
            // Any cancel calls togglePanelBySwipe with the last swipe direction, whether or not a
            // panel swipe was armed.
            if (ev != null && ev.getAction() == MotionEvent.ACTION_CANCEL) {
                togglePanelBySwipe(swipeUpPending);
            }
            if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {
                Log.v("TLockerView", "TLockerView  MyGestureListener ACTION_UP");
                // Settles an armed vertical panel drag by its last direction, then resets every
                // panel gesture flag for the next touch.
                if (verticalScrollActive && bottomSwipeArmed) {
                    togglePanelBySwipe(swipeUpPending);
                    verticalScrollActive = false;
                    swipeUpPending = false;
                    swipeDownPending = false;
                    bottomSwipeArmed = false;
                }

                // If released more than a third of the screen height above the bottom, the root
                // slides off the top and the camera opens; otherwise it slides back down by its
                // current offset. At 1920px tall, a release at y 1000 is 920px up, more than 640,
                // so the camera opens.
                if (cameraSwipeArmed && gestureDetector != null) {
                    lyRootLayout.clearAnimation();


                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyRootLayout.getLayoutParams();
                    float y = 0;
                    if (AppUtils.getScreenHeight(getContext()) - ev.getY() > AppUtils.getScreenHeight(getContext()) / 3) {
                        y = -(AppUtils.getScreenHeight(getContext()) - params.bottomMargin);
                        openCameraOnRelease = true;
                    } else {
                        y = params.bottomMargin;
                        openCameraOnRelease = false;
                    }
                    final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, y);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    animation.setDuration(500);
                    // fillAfter holds the translated frame until onAnimationEnd calls
                    // clearAnimation.
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyRootLayout.getLayoutParams();
                            if (openCameraOnRelease) {
                                params.bottomMargin = AppUtils.getScreenHeight(getContext());
                                params.topMargin = -params.bottomMargin;
                                if (params.topMargin > 0)
                                    params.topMargin = 0;
                                CameraActivity.launch(getContext(), CameraActivity.MODE_DRAG_UP);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("type", "dragup");
                                FlurryAgent.logEvent("OpenCamera_打开相机", map);
                            } else {
                                params.bottomMargin = 0;
                                params.topMargin = 0;
                                lyRootLayout.setLayoutParams(params);
                            }
                            lyRootLayout.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    lyRootLayout.startAnimation(animation);
                }
                // Settles a dragged ad: a last upward move retracts it, a last downward move
                // reveals it.
                if (adPullPending) {
                    toggleAdPanel(adPulledDown);
                    adPullPending = false;
                }

            }

            // An armed camera swipe sends events only to the detector. When swipes are allowed,
            // the detector sees each event first, and children get it only if the detector did not
            // consume it, because the second operand is skipped once the first is false. Otherwise
            // children get events as usual.
            if (cameraSwipeArmed && gestureDetector != null)
                try {
                    isTouch = gestureDetector.onTouchEvent(ev);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            else if (isSwipeAllowed() && gestureDetector != null)
                try {
                    if (!gestureDetector
                            .onTouchEvent(ev) && !super.dispatchTouchEvent(ev))
                        isTouch = false;
                    else
                        isTouch = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            else
                try {
                    isTouch = super.dispatchTouchEvent(ev);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }

        return isTouch;
    }

    /**
     * step comes from distanceY, so an upward move raises bottomMargin toward 0. The result is
     * clamped to -bottomPanelHeight through 0.
     */
    private void slideBottomPanel(float step) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyBottomActionLayout
                .getLayoutParams();
        int margin = params.bottomMargin + (int) step;
        if (margin <= -bottomPanelHeight) {
            margin = -bottomPanelHeight;

        }
        if (margin > 0) {
            margin = 0;
        }
        params.bottomMargin = margin;
        lyBottomActionLayout.setLayoutParams(params);


        // Blur strength is the open fraction times 2.1, clamped, so it is full once the panel is
        // about 48% open. Example with an 870px panel and margin -600: (1 - 600/870) * 2.1 = 0.65.
        float targetAlpha = 1.f - Math.abs(margin) / (float) bottomPanelHeight;
        targetAlpha *= 2.1f;
        if (targetAlpha >= 1) {
            targetAlpha = 1;
        }
        if (targetAlpha <= 0) {
            targetAlpha = 0f;
        }
        wallPaperView.setBlurAlphaWithOutForeMask(targetAlpha);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) lyMask
                .getLayoutParams();
        int targetDistance = bottomPanelHeight;
        // Keeps the mask's lower edge on the panel's top: an open panel (margin 0) gives the mask
        // bottomPanelHeight, and a hidden one gives 0.
        int newMargin = targetDistance - Math.abs(margin);
        params2.bottomMargin = newMargin;
        lyMask.setLayoutParams(params2);
        lyMask.setVisibility(View.VISIBLE);
        lyMask.setAlpha(targetAlpha);


        // The theme view is told the panel is hidden only when the margin has reached
        // -bottomPanelHeight.
        try {
            if (themeView != null)
                themeView.updateBottomPanelState(margin <= -bottomPanelHeight, messageShowing);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Acts only when the panel is fully open, animating it down by bottomPanelHeight; a partly
     * open panel is left as it is.
     */
    private void hideBottomPanel() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyBottomActionLayout
                .getLayoutParams();
        int margin = params.bottomMargin;
        if (margin == 0) {
            animateBottomPanelDown(bottomPanelHeight);
        }
    }

    /**
     * Ignored during an animation. Going up animates by the current hidden distance back to 0.
     * Going down runs bottomPanelHeight minus the margin, and the end callback pins the panel at
     * -bottomPanelHeight whatever distance was run.
     */
    private void togglePanelBySwipe(boolean isUp) {
        if (!animating) {
            int targetDistance = bottomPanelHeight;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyBottomActionLayout
                    .getLayoutParams();
            int margin = params.bottomMargin;
            if (isUp) {

                animateBottomPanelUp(margin);
            } else {
                animateBottomPanelDown(targetDistance - margin);
            }
        }
    }

    /**
     * Moves the panel and the mask down together from their start margins over 200ms, then pins
     * both to the hidden state in onAnimationEnd. animating is set just before start, so touches
     * are swallowed for the whole run.
     */
    private void animateBottomPanelDown(int targetDistance) {
        if (!animating) {
            lyBottomActionLayout.clearAnimation();
            lyMask.clearAnimation();


            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) lyMask.getLayoutParams();
            final int maskMargin = params2.bottomMargin;
            FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) lyBottomActionLayout
                    .getLayoutParams();
            final int bottomMargin = bottomParams.bottomMargin;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, Math.abs(targetDistance));

            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float currentValue = (Float) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyMask.getLayoutParams();
                    FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) lyBottomActionLayout.getLayoutParams();
                    params.bottomMargin = (int) (maskMargin - currentValue);
                    lyMask.setLayoutParams(params);

                    bottomParams.bottomMargin = (int) (bottomMargin - currentValue);
                    lyBottomActionLayout.setLayoutParams(bottomParams);
                }
            });


            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // End state for a hidden panel: margin -bottomPanelHeight, mask GONE with
                    // alpha 0 and margin 0, blur cleared on the theme page, and the theme view
                    // notified.
                    animating = false;
                    verticalScrollActive = false;
                    swipeDownPending = false;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyBottomActionLayout
                            .getLayoutParams();


                    int targetDistance = bottomPanelHeight;
                    int newMargin = -targetDistance;
                    params.bottomMargin = newMargin;
                    lyBottomActionLayout.setLayoutParams(params);

                    lyMask.setAlpha(0);
                    lyMask.setVisibility(View.GONE);

                    if (viewPager.getCurrentItem() == 1 && wallPaperView != null) {
                        wallPaperView.setBlurAlpha(0);
                    }

                    try {
                        if (themeView != null)
                            themeView.updateBottomPanelState(true, messageShowing);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (lyMask != null) {
                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) lyMask
                                .getLayoutParams();
                        int finalMargin = 0;
                        params2.bottomMargin = finalMargin;
                        lyMask.setLayoutParams(params2);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            valueAnimator.setDuration(200);
            animating = true;
            valueAnimator.start();
        }
    }

    /**
     * Raises both margins by the absolute value of startDistance; togglePanelBySwipe passes the
     * panel margin, so from -300 the panel reaches 0.
     */
    private void animateBottomPanelUp(int startDistance) {
        if (!animating) {
            lyBottomActionLayout.clearAnimation();
            lyMask.clearAnimation();

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) lyMask.getLayoutParams();
            final int maskMargin = params2.bottomMargin;
            FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) lyBottomActionLayout
                    .getLayoutParams();
            final int bottomMargin = bottomParams.bottomMargin;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, Math.abs(startDistance));

            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float currentValue = (Float) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyMask.getLayoutParams();
                    FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) lyBottomActionLayout.getLayoutParams();
                    params.bottomMargin = (int) (maskMargin + currentValue);
                    lyMask.setLayoutParams(params);

                    bottomParams.bottomMargin = (int) (bottomMargin + currentValue);
                    lyBottomActionLayout.setLayoutParams(bottomParams);
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // End state for an open panel: margin 0, mask alpha 1 and margin
                    // bottomPanelHeight, and full blur without the fore mask on the theme page.
                    animating = false;
                    verticalScrollActive = false;
                    swipeUpPending = false;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyBottomActionLayout
                            .getLayoutParams();
                    int targetDistance = 0;
                    params.bottomMargin = targetDistance;
                    lyBottomActionLayout.setLayoutParams(params);

                    lyMask.setAlpha(1);
                    if (viewPager.getCurrentItem() == 1 && wallPaperView != null) {
                        wallPaperView.setBlurAlphaWithOutForeMask(1);
                    }

                    if (lyMask != null) {
                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) lyMask
                                .getLayoutParams();
                        int finalMargin = bottomPanelHeight;
                        params2.bottomMargin = finalMargin;
                        lyMask.setLayoutParams(params2);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
            valueAnimator.setDuration(200);
            animating = true;
            valueAnimator.start();
        }
    }

    /**
     * Window flags are applied again on attach and on every focus change.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            AppUtils.applyWindowFlags(this);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AppUtils.applyWindowFlags(this);
    }

    /**
     * Back is handled on key-up only: it broadcasts PressBackKey, returns to the theme page and
     * closes a fully open panel. Returning true consumes the key-up. Back key-down and all other
     * keys go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Log.i("aaa", "lock back");
            Intent intent = new Intent("PressBackKey");
            getContext().sendBroadcast(intent);

            try {
                if(viewPager!=null && viewPager.getCurrentItem() != 1){
                    viewPager.setCurrentItem(1);
                }
                if (lyBottomActionLayout != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lyBottomActionLayout
                            .getLayoutParams();
                    if (params != null && params.bottomMargin == 0) {
                        hideBottomPanel();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            result = true;

            return result;
        }

        result = super.dispatchKeyEvent(event);

        return result;
    }

    /**
     * show true animates topMargin to -adOffset, hidden, through animateAdDown; false animates it
     * to 0, fully in, through animateAdUp. From -200 with adOffset 713, true runs 513px to -713;
     * from -713, false runs 713px to 0.
     */
    private void toggleAdPanel(boolean show) {
        if (adAnimating)
            return;
        if (adView == null)
            return;
        int targetDistance = adOffset;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView
                .getLayoutParams();
        if (params != null) {
            try {
                int margin = params.topMargin;
                if (show) {
                    animateAdDown(margin + targetDistance);
                } else {
                    animateAdUp(margin);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Raises topMargin from its current value by the absolute value of startDistance.
     * toggleAdPanel passes the margin itself, so the animation ends at 0.
     */
    private void animateAdUp(int startDistance) {
        if (adAnimating || adView == null)
            return;
        adView.clearAnimation();
        int margin = ((RelativeLayout.LayoutParams) adView.getLayoutParams()).topMargin;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, Math.abs(startDistance));
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());


        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (adView != null) {
                    Float currentValue = (Float) valueAnimator.getAnimatedValue();
                    LayoutParams params = (LayoutParams) adView.getLayoutParams();
                    params.topMargin = (int) (margin + currentValue);
                    adView.setLayoutParams(params);
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                adAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Pins the ad fully in and marks it pulled. It also clears adNeedsRefresh, so the
                // page 1 auto-reveal will not repeat, and reports onAdShown.
                adAnimating = false;
                adPulledDown = true;
                if (adView != null) {
                    LayoutParams params = (LayoutParams) adView
                            .getLayoutParams();
                    int targetDistance = 0;
                    params.topMargin = targetDistance;
                    adView.setLayoutParams(params);

                    adNeedsRefresh = false;
                    adView.onAdShown();

                }

                try {
                    FlurryAgent.logEvent("AdPullShow_拉下广告");
                } catch (Exception ex) {

                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Lowers topMargin by distance from its current value; the end callback pins it at -adOffset
     * and clears adPulledDown.
     */
    private void animateAdDown(int distance) {
        if (adAnimating || adView == null)
            return;
        adView.clearAnimation();
        int startValue = ((RelativeLayout.LayoutParams) adView
                .getLayoutParams()).topMargin;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, Math.abs(distance));
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                if (adView != null) {
                    Float currentValue = (Float) valueAnimator.getAnimatedValue();
                    LayoutParams params = (LayoutParams) adView
                            .getLayoutParams();
                    params.topMargin = (int) (startValue - currentValue);
                    adView.setLayoutParams(params);
                }
            }
        });


        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                adAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                adAnimating = false;
                adPulledDown = false;
                if (adView != null) {
                    LayoutParams params = (LayoutParams) adView
                            .getLayoutParams();
                    params.topMargin = -adOffset;
                    adView.setLayoutParams(params);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Moves the ad opposite to delta: a downward finger move (negative distanceY) raises topMargin
     * toward 0. The result is clamped to -adOffset through 0; from -713, a 40px downward move
     * gives -673.
     */
    private void scrollAdBy(float delta) {
        try {
            if (adView != null) {
                LayoutParams params = (LayoutParams) adView
                        .getLayoutParams();
                int margin = params.topMargin;
                int newMargin = (int) -delta;
                newMargin = margin + newMargin;
                if (newMargin <= -adOffset) {
                    newMargin = -adOffset;
                }
                if (newMargin > 0) {
                    newMargin = 0;
                }
                params.topMargin = newMargin;
                adView.setLayoutParams(params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    DailyWallpaperView dailyWallpaperView;


    /**
     * Delivered on the main thread. Names match case-insensitively, and null or empty names are
     * ignored. Every unlock-style event moves to page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEventModel eventModel) {
        Log.i("aaa", "eventbus receiveName:" + eventModel.eventName);


        if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("unLockView")) {
            try {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            } catch (Throwable th) {


            }
        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("unLockViewForCharge")) {
            try {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

            } catch (Throwable th) {


            }
        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("unLockViewForDragView")) {
            try {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

                // The drag-view and clean-memory unlock events also call toggleAdPanel(true),
                // which retracts the ad.
                toggleAdPanel(true);

            } catch (Throwable th) {


            }
        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("unLockViewForCleanMemory")) {
            try {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

                // Re-enables both tips so bottom-edge gestures can arm again.
                memoryTipEnabled = true;
                bottomTipEnabled = true;
                toggleAdPanel(true);

            } catch (Throwable th) {


            }
        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("QueryOverBGApp")) {

            // Blocks bottom-edge gestures until CloseCleanMemoryTipView arrives.
            memoryTipEnabled = false;

        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("CloseCleanMemoryTipView")) {

            memoryTipEnabled = true;

        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("CloseCleanMemoryTipViewBottom")) {

            bottomTipEnabled = true;

        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("unLockViewForDailyWallpaper")) {
            try {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

            } catch (Throwable th) {


            }
        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("ClickMemoryForTBottomTool")) {

            // Created lazily on the first click, hidden and full size; later clicks reuse it and
            // start a new background app query.
            if (cleanMemoryTipView == null) {
                cleanMemoryTipView = new CleanMemoryTipViewForBottom(getContext());
                ViewGroup.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                cleanMemoryTipView.setLayoutParams(p);
                cleanMemoryTipView.setVisibility(GONE);
                addView(cleanMemoryTipView);
            }
            cleanMemoryTipView.queryBackgroundApps();

        } else if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("QueryOverBGAppForTBottomToolView")) {

            // The result only shows if an earlier click event created the view. Clearing
            // bottomTipEnabled blocks bottom-edge gestures until CloseCleanMemoryTipViewBottom
            // arrives.
            if(cleanMemoryTipView!=null) {
                hideBottomPanel();
                bottomTipEnabled = false;
                cleanMemoryTipView.setVisibility(VISIBLE);
                cleanMemoryTipView.showCleanResult();
            }

        }
        // Checked apart from the chain above; it reloads the wallpaper only when the network is
        // available.
        if (!TextUtils.isEmpty(eventModel.eventName) && eventModel.eventName.equalsIgnoreCase("ChangeWallPaper")) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                try {
                    String currentPic = ThemeManager.getInstance().getCurrentWallpaperPath();
                    wallPaperView.setWallpaper(currentPic,18);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All three steps share one try block, so a failure in an earlier step skips the later
        // ones.
        try {
            getContext().unregisterReceiver(screenReceiver);
            FlurryAgent.onEndSession(getContext());
            EventBus.getDefault().unregister(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The teardown order matters. The adapter is detached before pageViews is cleared, and the
     * message view is fetched from themeView before themeView is released and nulled. The receiver
     * and bus stay registered until onDetachedFromWindow.
     */
    public void release(){
        if (wallPaperView != null) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.ly_bg);
            if (layout != null) {
                layout.removeView(wallPaperView);
                wallPaperView.recycle();
                wallPaperView = null;
            }
        }

        if (viewPager != null) {
            // Detaching the adapter first keeps the pager from reading pageViews after it is
            // cleared below.
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            this.removeView(viewPager);
        }

        if (weatherDetailView != null) {
            weatherDetailView.setCliclkCancelBtn(null);
            weatherDetailView = null;
        }

        if (adView != null) {
            adView.setAdViewTouchLisener(null);
            adView = null;
        }

        if (bottomToolView != null) {
            bottomToolView.setButtomToolClickListener(null);
            bottomToolView = null;
        }

        // Must run while themeView is still set, since it is nulled further down.
        View view = themeView.getMessageView();
        if (view != null && view instanceof LockerMessageView) {
            LockerMessageView msgLockerView = (LockerMessageView) view;
            msgLockerView.release();
        }

        if(pageViews!=null){
            pageViews.clear();
        }
        if (numberLockView != null) {
            numberLockView.setListener(null);
            numberLockView.release();
            numberLockView = null;
        }

        if (themeView != null) {
            themeView.release();
            themeView = null;
        }

        if (patternLockView != null) {
            patternLockView.setListener(null);
            patternLockView = null;
        }
        if (customLockView != null) {
            customLockView.setListener(null);
            customLockView = null;
        }
        // Removes whatever children are still attached after the individual teardown steps.
        this.removeAllViews();
        themeInfo = null;
    }

}
