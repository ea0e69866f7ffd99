/*
 * Shows a full-screen lock that asks for the stored app-lock password before a locked app opens.
 * On construction it reads the current password type and theme id from preferences, looks up the
 * matching theme, puts a number, pattern or custom entry view into the password container and
 * paints the background; a type other than 0, 1 or 2 adds no entry view. The host then calls
 * setAppInfo and setWallpaper and sets an AppLockViewListener, which hears onPasswordResult and
 * onExit on a correct entry, on back or home, and when the theme is missing. Ad events that arrive
 * on the EventBus swap the app icon for the ad wall and size its views once the container has a
 * height. onDetachedFromWindow undoes the receiver, session and bus registrations made in init,
 * and release frees the entry views and the wallpaper bitmap.
 */
package com.brinedor.locker.applock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.THomewallView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerEvents;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.applock.model.AppLockCusotmViewInfo;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.view.Ad2WithViewpagerView;
import com.brinedor.locker.applock.view.AppLockCustomPatternTotalView;
import com.brinedor.locker.applock.view.AppLockCustomTotalView;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.lockscreen.R;

import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockView extends FrameLayout
{

    /**
     * Both constructors run init, so the layout, theme lookup and receiver registration happen
     * before any caller can set the listener or app info.
     */
    public AppLockView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Same setup as the one-argument form; the attribute set and style are passed only to
     * FrameLayout.
     */
    public AppLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }


    /**
     * A correct entry sends onPasswordResult(true) and then onExit(true). goHome sends
     * onPasswordResult(false) and then onExit(true). A missing theme or the home key sends
     * onExit(true) with no result.
     */
    public interface AppLockViewListener {
        void onPasswordResult(boolean b);

        void onExit(boolean b);
    }

    /**
     * Only one listener is kept, and a later call replaces it. Every callback here checks for
     * null, so events before this call are dropped, except the posted missing-theme exit, which
     * reads the field when it runs.
     */
    public void setAppLockerViewListener(AppLockViewListener listener)
    {
        this.listener = listener;

    }

    RelativeLayout rootLayout;
    ImageView appIconView;
    FrameLayout passwordContainer;

    ImageView logoView;
    TextView appNameView;

    private AppLockCommWallpaperView wallpaperView;

    /**
     * Copied from the found theme. 0 means no color, and init then loads the default wallpaper
     * instead.
     */
    int backgroundColor = 0;
    /**
     * 0 means init adds no fore mask layer.
     */
    private int foreMaskColor = 0;

    /**
     * Set together with appName by setAppInfo, and only when both are present; showAppIcon and
     * showCustomAppInfo read them.
     */
    Drawable appIcon;
    String appName;

    HomeKeyReceiver homeKeyReceiver;

    AppLockNumberTotalView numberTotalView;
    AppLockPatternTotalView patternTotalView;
    AppLockCustomTotalView customTotalView;
    AppLockCustomPatternTotalView customPatternTotalView;

    AppLockCustomThemeInfo customThemeInfo;
    AppLockPatternThemeInfo patternThemeInfo;
    AppLockNumThemeInfo numberThemeInfo;
    AppLockViewListener listener;

    ImageView giftView;

    RelativeLayout adContainer;
    THomewallView homeWallView;
    ImageView adIconView;

    Ad2WithViewpagerView adView;

    /**
     * Kept so the posted blur runnable in setWallpaper can read it and release can clear its
     * callback.
     */
    Drawable wallpaper;


    /**
     * True only when the number entry view was built. layoutAdViews then skips its 30 dp cut, so
     * the ad images are taller.
     */
    boolean  numberMode = false;


    private void init(Context context) {

        // The try keeps a failed session start or bus registration from stopping the layout setup.
        // If register throws, onMessageEvent gets no ad events.
        try {
            FlurryAgent.onStartSession(context);
            EventBus.getDefault().register(this);
        }catch (Exception e){

        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view with attachToRoot true, so the findViewById calls below search
        // the inflated children.
        inflater.inflate(R.layout.view_app_lock, this, true);

        rootLayout = (RelativeLayout) findViewById(R.id.rel_root);

        appIconView = (ImageView) findViewById(R.id.img_app_icon);

        passwordContainer = (FrameLayout) findViewById(R.id.fra_password);

        logoView = (ImageView) findViewById(R.id.img_logo);
        appNameView = (TextView) findViewById(R.id.txt_app_name);

        wallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);

        giftView = (ImageView) findViewById(R.id.img_gift);

        adContainer = (RelativeLayout) findViewById(R.id.fra_ad);

        homeWallView = (THomewallView) findViewById(R.id.thome_wall_view);
        adIconView = (ImageView) findViewById(R.id.img_ad_icon2);
        homeWallView.setAdPosition(2);

        // With nothing stored, the -1 defaults match no branch below. No entry view is created,
        // both colors stay 0, and the default wallpaper is loaded.
        int passwordType = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType,-1);
        int passwordId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId,-1);

        // Each branch looks up the theme by id and copies its colors before calling
        // createLockView. That method reads the stored type again and uses the theme field set
        // here.
        if(passwordType == 2)
        {
            customThemeInfo = AppLockThemeStore.getInstance().findCustomTheme(passwordId);
            if(customThemeInfo == null)
            {
                // The colors stay 0 here, so the default wallpaper shows until the posted exit
                // reaches the listener.
                exitWhenShown();

            }else {
                backgroundColor = customThemeInfo.colorbg;
                foreMaskColor = customThemeInfo.foreMaskColor;
                createLockView();
            }

        }else if(passwordType == 0){
            numberThemeInfo = AppLockThemeStore.getInstance().findNumTheme(passwordId);
            if(numberThemeInfo == null)
            {
                exitWhenShown();
            }else {
                backgroundColor = numberThemeInfo.colorbg;
                foreMaskColor = numberThemeInfo.foreMaskColor;
                createLockView();
            }
        }else if(passwordType == 1)
        {
            patternThemeInfo = AppLockThemeStore.getInstance().findPatternTheme(passwordId);
            if(patternThemeInfo == null)
            {
                exitWhenShown();
            }else {
                backgroundColor = patternThemeInfo.colorbg;
                foreMaskColor = patternThemeInfo.foreMaskColor;
                createLockView();
            }
        }

        // Example: a number theme with colorbg 0 and a nonzero foreMaskColor gets the default
        // wallpaper with a mask layer over it.
        if(backgroundColor != 0)
        {
            wallpaperView.setBgColor(backgroundColor);
        }else {
            wallpaperView.loadDefaultWallpaper();
        }

        if(foreMaskColor != 0)
        {
            wallpaperView.addForeMaskLayer(foreMaskColor);
        }

        homeKeyReceiver = new HomeKeyReceiver();

        // The receiver below acts on the reason extra of this broadcast. onDetachedFromWindow
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeKeyReceiver, intentFilter);

        setupGift();

        LockerEvents.logThemeUsage(passwordType, passwordId);
    }

    String  giftUrl = "";
    /**
     * Sets the gift icon and the link it opens. The click handler reads giftUrl when tapped, so it
     * uses the value set here.
     */
    private void setupGift() {
        int r = new Random().nextInt(2);
        if (r == 0) {
            giftView.setBackgroundResource(com.brinedor.lockscreen.R.drawable.keyboard_applock_icon);
            giftUrl = "https://ad.apps.fm/y0rzO2Cjgg0aHEp4s3CKcq5px440Px0vtrw1ww5B54zY4NlYw3LGXK8XrIj9oRON9icM96A9PZDJd5GShp5IW8STRHGHmGaG7clVGGq67MnLNqXKx-4tYjVcliVaz5P5";
        } else {
            giftView.setBackgroundResource(com.brinedor.lockscreen.R.drawable.keyboard_applock_icon);
            giftUrl = "https://ad.apps.fm/y0rzO2Cjgg0aHEp4s3CKcq5px440Px0vtrw1ww5B54zY4NlYw3LGXK8XrIj9oRON9icM96A9PZDJd5GShp5IW8STRHGHmGaG7clVGGq67MnLNqXKx-4tYjVcliVaz5P5";
        }

        giftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors from opening the link or logging are swallowed. The click is logged only
                // if openUrl returned without throwing.
                try {
                    AppUtils.openUrl(giftUrl, getContext());
                    EventLogger.logEvent("ClickGift");

                }catch (Exception e){

                }
            }
        });
    }


    /**
     * Puts the locked app's icon in the large icon slot and hides the ad wall, while the logo and
     * name row shows the locker's own icon and name. The JELLY_BEAN check uses setBackground,
     * which exists from API 16, and falls back to setImageDrawable on older versions.
     */
    @SuppressLint("NewApi")
    private void showAppIcon(){
        if(homeWallView != null){
            homeWallView.setVisibility(View.GONE);
        }
        if(appIconView != null && appIcon != null)
        {
            appIconView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                appIconView.setBackground(appIcon);
            else
                appIconView.setImageDrawable(appIcon);
        }

        if(logoView != null && appNameView != null)
        {
            logoView.setBackgroundResource(R.drawable.icon_locker);
            appNameView.setText(R.string.my_app_name);
        }

    }

    /**
     * Runs once an ad takes the wall. The large icon is hidden, and the locked app's icon and name
     * move into the logo and name row. That row is left as it is if the icon or the name is
     * missing.
     */
    @SuppressLint("NewApi")
    private void showCustomAppInfo(){
        if(appIconView != null)
            appIconView.setVisibility(View.GONE);


        if(logoView != null && appNameView != null && appIcon != null && !TextUtils.isEmpty(appName))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                logoView.setBackground(appIcon);
            else
                logoView.setImageDrawable(appIcon);
            appNameView.setText(appName);
        }
    }

    /**
     * Takes effect only when the icon is non-null and the name is non-empty; otherwise nothing is
     * stored or shown. With a network connection it also creates and shows the ad pager and loads
     * the lock config. The pager's outcome comes back later to onMessageEvent as an AdEventModel.
     */
    public void setAppInfo(Drawable icon, String name ) {



        if (icon != null && !TextUtils.isEmpty(name)) {
            appName = name;
            appIcon = icon;
            showAppIcon();


            if(TCommUtil.checkNetWorkConnection(getContext()))
            {
                adView = new Ad2WithViewpagerView(getContext());
                adView.show();

                LockConfigManager.getInstance().loadConfig();
            }
        }
    }

    /**
     * adShown is set by either LockViewAd_FB path, and adWallShown by the pager path. Each path
     * checks these flags so that only one kind of ad takes the wall.
     */
    boolean  adShown = false;
    boolean adWallShown = false;
    /**
     * MAIN delivery lets the handlers touch views and create Handlers bound to the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final AdEventModel event){
        // Pager status 0: the pager is added to the wall at most once. The 200 ms layout pass is
        // posted again on each such event while no LockViewAd_FB ad has been shown.
        if(!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("Ad2WithViewpagerView") && event.status == 0){
            if(!adShown && adView != null){

                if(!adWallShown) {
                    adWallShown = true;
                    showCustomAppInfo();
                    homeWallView.addAdView(adView);
                }

                // The delay gives adContainer time to be measured, because layoutAdViews derives
                // every size from its height.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutAdViews(false);
                    }
                },200);

            }
        }else if(!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("LockViewAd_FB") && event.status == 3){

            // Status 3 shows the wall's own ad and logs the ad type with value local. It is
            // ignored once either kind of ad has taken the wall.
            if(!adShown && !adWallShown) {
                adShown = true;

                showCustomAppInfo();

                homeWallView.showAd(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutAdViews(true);
                    }
                }, 200);

                // Logging errors are caught as Throwable, so analytics cannot stop the ad from
                // being shown.
                try {
                    HashMap<String, String > params = new HashMap<String, String>();
                    params.put("value", "local");
                    FlurryAgent.logEvent("LockWallAdType", params);

                    EventLogger.logEventWithAttributes("LockWallAdType", params);
                }catch (Throwable e){

                }
            }

        }else if(!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("LockViewAd_FB") && event.status == 4 && !adShown && !adWallShown){
            // Status 4 has the same guards as status 3. It hands the ad in through onAdInReterund
            // and logs value server.
            adShown = true;

            showCustomAppInfo();

            homeWallView.onAdInReterund(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutAdViews(true);
                }
            },200);

            try {
                HashMap<String, String > params = new HashMap<String, String>();
                params.put("value", "server");
                FlurryAgent.logEvent("LockWallAdType", params);

                EventLogger.logEventWithAttributes("LockWallAdType", params);
            }catch (Throwable e){

            }
        }

    }

    /**
     * Each ad side is sized at most once, and later passes only resize the wall.
     */
    boolean secondAdLaidOut = false;
    boolean  firstAdLaidOut = false;
    /**
     * Example: adContainer is 300 px tall, 50 dp and 30 dp come to 100 and 60 px, and this is not
     * number mode. The image height is 300 - 100 - 60 = 140 px. The width is 140 * 300 / 157 = 267
     * px after integer division. Each side is 267 plus 14 dp wide and 300 px tall.
     */
    private void layoutAdViews(boolean showAdIcon){
        try {
        if(homeWallView != null && adView != null){
            int adWallHeight = adContainer.getHeight();
            int imgHeight = adWallHeight - AppUtils.dpToPx(getContext(), 50.0f);
            if(!numberMode){
            imgHeight = imgHeight - AppUtils.dpToPx(getContext(), 30.0f);
            }
            // ad images keep a 300:157 aspect ratio
            int imgWidth = imgHeight * 300/157;
            if(!firstAdLaidOut && adView.leftAdView != null) {
                firstAdLaidOut = true;
                RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) adView.leftAdView.getNativeAdImg().getLayoutParams();
                imgLayoutParams.height = imgHeight;
                imgLayoutParams.width = imgWidth;

                adView.leftAdView.getNativeAdImg().setLayoutParams(imgLayoutParams);

                LayoutParams layoutParams = (LayoutParams) adView.leftAdView.getLayoutParams();
                layoutParams.height = adWallHeight;
                layoutParams.width = imgWidth;
                layoutParams.width += AppUtils.dpToPx(getContext(), 14.0f);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                adView.leftAdView.setLayoutParams(layoutParams);
            }
            if(!secondAdLaidOut && adView.rightAdView != null){
                secondAdLaidOut = true;
                RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams)adView.rightAdView.getNativeAdImg().getLayoutParams();
                imgLayoutParams.height = imgHeight;
                imgLayoutParams.width = imgWidth;
                adView.rightAdView.getNativeAdImg().setLayoutParams(imgLayoutParams);

                LayoutParams layoutParams = (LayoutParams)adView.rightAdView.getLayoutParams();

                layoutParams.height = adWallHeight;
                layoutParams.width = imgWidth;
                layoutParams.width += AppUtils.dpToPx(getContext(), 14.0f);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                adView.rightAdView.setLayoutParams(layoutParams);
            }

            // By default the wall fills the container height. With showAdIcon, which both
            // LockViewAd_FB paths pass, it narrows to 220 dp at the image height and the ad icon
            // is shown.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)homeWallView.getLayoutParams();
            layoutParams.height = adContainer.getHeight();

            if(showAdIcon){
                adIconView.setVisibility(View.VISIBLE);
                layoutParams.width = AppUtils.dpToPx(getContext(), 220.0f);
                layoutParams.height = imgHeight;
            }else {
                adIconView.setVisibility(View.GONE);
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
            homeWallView.setLayoutParams(layoutParams);
            homeWallView.setVisibility(VISIBLE);
        }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * A cached wallpaper bitmap is used first, and the given drawable is then ignored. Without a
     * cached bitmap, only password ids 30004 and 30005 use the drawable, blurred; any other id
     * keeps the background from init. The id is read with default 0, not the -1 init uses.
     */
    public void setWallpaper(Drawable drawable)
    {
        int passwordId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId,0);

        Bitmap bitmap = WallpaperCache.getCachedWallpaper();

        if (bitmap != null) {
            wallpaperView.getBgImageView().setImageBitmap(bitmap);
        }else {

            if(passwordId == 30004 || passwordId == 30005)
            {
                wallpaper = drawable;
                // Posted so the blur and the layout change run on the UI thread after the image
                // view is laid out. The drawable is read from the field when the runnable runs.
                wallpaperView.getBgImageView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = AppUtils.drawableToBitmap(wallpaper);
                            // A failed conversion or blur returns early and leaves the current
                            // background.
                            if (bitmap == null)
                                return;


                            bitmap = BlurUtils.blur(getContext(), bitmap, 30);

                            if (bitmap == null)
                                return;
                            // Example on a 1080 x 1920 screen: gapHeight = 384 and wpHeight = 960
                            // + 384 - 540 = 804. The image then spills 804 px past each side and
                            // 384 px past the top and bottom, and CENTER_CROP fills that larger
                            // box.
                            int screenWith = TCommUtil.screenWidth(getContext());
                            int screenHeight = TCommUtil.screenHeight(getContext());
                            int gapHeight = (int) (screenHeight * 0.2f);
                            int wpHeight = (int) (screenHeight / 2.0f + gapHeight - screenWith * 0.5);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wallpaperView.getBgImageView().getLayoutParams();
                            layoutParams.leftMargin = -wpHeight;
                            layoutParams.rightMargin = -wpHeight;
                            layoutParams.topMargin = -gapHeight;
                            layoutParams.bottomMargin = -gapHeight;

                            wallpaperView.getBgImageView().setLayoutParams(layoutParams);
                            wallpaperView.getBgImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                            wallpaperView.getBgImageView().setImageBitmap(bitmap);
                        }catch ( Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * A stored theme that no longer exists closes the lock. init runs before the listener can be
     * set, so the exit is told once the view is shown.
     */
    private void exitWhenShown() {
        // If no listener is set when the runnable runs, nothing is told.
        post(new Runnable() {
            @Override
            public void run() {
                if(listener != null)
                {
                    listener.onExit(true);
                }
            }
        });
    }

    /**
     * Builds one entry view for the stored type, binds it to the stored password, adds it to
     * passwordContainer and sets numberMode for layoutAdViews.
     */
    private  void createLockView()
    {

        // The default 1 is not reached from init, which only calls this for types 0, 1 and 2 once
        // their theme is found. Each case reads the theme info that init looked up for that type.
        int patternType = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, 1);
        switch (patternType)
        {
            case 2:
            {
                // Theme ids 30004 and 30005 get the custom pattern view. Every other custom theme
                // is built from the view info AppLockThemeManager returns for its id.
                if(30005 == customThemeInfo.themeId || 30004 == customThemeInfo.themeId ) {

                    customPatternTotalView = new AppLockCustomPatternTotalView(getContext());
                    customPatternTotalView.setShowBackImage(false);
                    if(customThemeInfo.themeId == 30004 || customThemeInfo.themeId == 30005){
                        customPatternTotalView.setLineColor(customThemeInfo.themeId);
                    }
                    bindCustomPatternListener(customPatternTotalView);
                    passwordContainer.addView(customPatternTotalView);

                }else {


                    customTotalView = new AppLockCustomTotalView(getContext());
                    AppLockCusotmViewInfo viewInfo = AppLockThemeManager.getInstance().getViewInfo(customThemeInfo.themeId);

                    customTotalView.setViewInfo(viewInfo, false);
                    bindCustomListener(customTotalView);
                    passwordContainer.addView(customTotalView);
                }
                numberMode = false;
            }
                break;
            case 0:
            {
                numberTotalView = new AppLockNumberTotalView(getContext());
                // The number theme carries its own view info, so no manager lookup is needed.
                AppLockNumberViewInfo viewInfo = numberThemeInfo.numberInfo;

                numberTotalView.setViewInfo(viewInfo,false);
                bindNumberListener(numberTotalView);
                passwordContainer.addView(numberTotalView);

                numberMode = true;
            }
            break;
            case 1:
            {
                patternTotalView = new AppLockPatternTotalView(getContext());
                // The style comes from the theme id, and false is passed to updateSizeForMode
                // before the view is added.
                patternTotalView.setStyleByThemeId(patternThemeInfo.themeId);
                patternTotalView.updateSizeForMode(false);
                bindPatternListener(patternTotalView);
                passwordContainer.addView(patternTotalView);
                numberMode = false;
            }
            break;
        }
    }

    /**
     * The view checks input against the stored password, which is an empty string when none is
     * stored. Only a correct entry is reported, as onPasswordResult(true) and then onExit(true). A
     * wrong entry sends nothing so the user can try again, and back goes home.
     */
    private void bindCustomPatternListener(AppLockCustomPatternTotalView customPatternTotalView) {
        customPatternTotalView.setValidatePassWord( PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        customPatternTotalView.setListener(new AppLockCustomPatternTotalView.PatternListener() {
            @Override
            public void onPasswordDrawn(String s) {

            }

            @Override
            public void onValidated(boolean b) {
                if(b && listener != null)
                {
                    listener.onPasswordResult(true);
                    listener.onExit(true);
                }
            }

            @Override
            public void onBack() {
                goHome();
            }
        });

    }

    /**
     * Reports success the same way. This listener has no back callback, so the way out is the back
     * key handled in dispatchKeyEvent.
     */
    private void bindNumberListener(AppLockNumberTotalView numberTotalView) {

        numberTotalView.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        numberTotalView.setListener(new AppLockNumberTotalView.OnPasswordListener() {
            @Override
            public void onPasswordSaved(String s) {

            }

            @Override
            public void onValidated(boolean b) {
                if(b && listener != null)
                {
                    listener.onPasswordResult(true);
                    listener.onExit(true);
                }
            }

            @Override
            public void onTipChanged(String s) {

            }
        });

    }

    /**
     * Reports success the same way, and onBackClick goes home.
     */
    private void bindPatternListener(AppLockPatternTotalView patternTotalView) {

        patternTotalView.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        patternTotalView.setListener(new AppLockPatternTotalView.Callback() {
            @Override
            public void onPasswordReady(String s) {

            }

            @Override
            public void onValidated(boolean b) {
                if(b && listener != null)
                {
                    listener.onPasswordResult(true);
                    listener.onExit(true);
                }
            }

            @Override
            public void onBackClick() {
                goHome();
            }
        });

    }

    /**
     * Reports onPasswordChecked the same way. showMessage and onPasswordSet do nothing here.
     */
    private void bindCustomListener(AppLockCustomTotalView customTotalView) {
        customTotalView.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        customTotalView.setListener(new AppLockCustomTotalView.PasswordListener() {
            @Override
            public void onPasswordSet(String password) {

            }

            @Override
            public void onPasswordChecked(boolean isValidated) {
                if(isValidated && listener != null)
                {
                    listener.onPasswordResult(true);
                    listener.onExit(true);
                }
            }

            @Override
            public void showMessage(String message) {

            }
        });

    }

    /**
     * Starts the home screen as a new task, then reports a failed result and an exit, so the host
     * closes the lock without unlocking. If startActivity throws, the listener is not told.
     */
    private void goHome() {
        try
        {
            Intent goHome = new Intent(Intent.ACTION_MAIN);
            goHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goHome.addCategory(Intent.CATEGORY_HOME);
            getContext().startActivity(goHome);

            if(listener != null)
            {
                listener.onPasswordResult(false);
                listener.onExit(true);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Only the back key's up event is taken: it runs goHome and returns true without passing the
     * event on. The back key's down event and all other keys use normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean result = true;

        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            goHome();

        }else {
            result = super.dispatchKeyEvent(event);
        }

        return  result;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // One try covers all three steps, so if unregistering the receiver throws, the session end
        // and the bus unregister are skipped.
        try {
            getContext().unregisterReceiver(homeKeyReceiver);
            FlurryAgent.onEndSession(getContext());
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Frees the entry views and the background bitmap and drops the theme references. It does not
     * unregister anything; onDetachedFromWindow does that.
     */
    public void release()
    {
        try {
            if(numberTotalView != null) {
                numberTotalView.release();
                numberTotalView = null;
            }
            if(patternTotalView != null){
                patternTotalView = null;
            }

            if(customTotalView != null){
                customTotalView = null;
            }

            if(wallpaperView != null)
            {
                Drawable bgDrawable = wallpaperView.getBgImageView().getDrawable();
                // The bitmap is recycled only when the image view holds a BitmapDrawable whose
                // bitmap is not already recycled. A recycled bitmap cannot be drawn, which is why
                // removeAllViews follows.
                if(bgDrawable != null && bgDrawable instanceof BitmapDrawable)
                {
                    Bitmap bitmap = ((BitmapDrawable)bgDrawable).getBitmap();
                    if(bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }
                }
            }

            if( wallpaper != null ){
                // Clearing the callback stops the drawable from holding a reference back to a
                // view.
                wallpaper.setCallback(null);
            }

            // Removes the inflated layout, so the view shows nothing after release.
            removeAllViews();

            numberThemeInfo = null;
            customThemeInfo = null;
            patternThemeInfo = null;


        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Turns the home key into an exit: reason homekey sends onExit(true) with no password result.
     * Recent apps and all other reasons are ignored.
     */
    class HomeKeyReceiver extends BroadcastReceiver
    {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; //"home" 键
        String SYSTEM_RECENT_APPS = "recentapps";


        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Broadcasts without a reason extra are ignored.
                if (reason != null)
                {
                    if(reason.equals(SYSTEM_HOME_KEY))
                    {
                        if(listener != null)
                        {
                            listener.onExit(true);
                        }
                    }else if(reason.equals(SYSTEM_RECENT_APPS))
                    {

                    }
                }
            }
        }
    }




}
