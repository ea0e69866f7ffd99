/*
 * Decides on each loadAds call whether to reuse or request native lock-screen ads, and reports
 * each outcome to analytics and to EventBus subscribers. loadAds checks screen height and network
 * type, then runs loadBaiduAd, loadLockAd and possibly loadHomeAd in that order; the cache flags
 * the first two set decide whether loadHomeAd runs. When an ad finishes loading, its listener
 * stores a timestamp through PrefsHelper, and later calls check that timestamp against cache
 * windows from LockConfigInfo. A click flag set by a listener forces a fresh request next time. A
 * second NativeAd, assistAd, is preloaded while an older cached ad is still shown, and the
 * following call swaps it into lockAd.
 */
package com.brinedor.locker.ad;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.model.FotoAdStrategy;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import org.greenrobot.eventbus.EventBus;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Ad支持类：加载facebook和baidu的ad
 */
public class AdManager {

    /**
     * getInstance hands out this one object, so the cache, click and ready flags below carry over
     * between calls made through it.
     */
    private static AdManager instance = null;

    //锁屏ad
    private NativeAd lockAd;
    /**
     * Holds the most recent DuNativeAd; loadBaiduAd replaces it whenever its cache check fails.
     */
    private DuNativeAd baiduAd;

    /**
     * Analytics event names. baiduAdType plus "U" is also the eventName posted on the EventBus
     * when baiduAd is loaded or reused.
     */
    private final String lockAdType = "LockAd_FB";
    private final String assistAdType = "AssistNewAD_Fb";
    private final String baiduAdType = "LockViewAd_BD";
    private final String admobAdType = "LockViewAd_Admob";
    private final String wallAdType = "Wall_Ad_TYPE";

    /**
     * Set by click listeners and cleared by a later successful load. A clicked ad is never reused
     * from cache. lockAdClicked is also cleared when assistAd loads, because assistAd later
     * becomes lockAd.
     */
    private boolean lockAdClicked = false;
    private boolean baiduAdClicked = false;

    private boolean lockAdPending = false;

    /**
     * lockAdFromCache and baiduAdFromCache record whether the latest loadLockAd or loadBaiduAd
     * call served a cached ad; loadAds reads them right after those calls.
     */
    private boolean lockAdFromCache = false;
    private boolean baiduAdFromCache = false;
    private boolean homeAdFromCache = false;

    /**
     * Background replacement for lockAd. It is requested only when lockAd is reused past the
     * configured window but still inside the 180 window.
     */
    private NativeAd assistAd;

    /**
     * Set when assistAd finishes loading; the next loadLockAd moves assistAd into lockAd and
     * clears this flag.
     */
    private boolean assistAdReady =false;

    private boolean admobAdReady = false;

    /**
     * Wall-clock milliseconds when the last lockAd request started; the load listener subtracts it
     * to report response time.
     */
    private long lockAdRequestTime = 0;



    public AdManager(){

    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating a
     * second instance after another thread already made one.
     */
    public static AdManager getInstance(){
        if(instance == null){
            synchronized (AdManager.class){
                if(instance == null){
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Entry point. It logs the device state, returns early for short screens or when no ad may be
     * requested, then loads ads in a fixed order. A null context does nothing.
     */
    public void loadAds(Context context){
        if (context==null)
            return;

        WeakReference<Context> wsContext= new WeakReference<Context>(context);

        if (wsContext== null || wsContext.get() == null)
            return;

        // If Crashlytics setup fails, the error is logged and not rethrown, so ad loading still
        // goes ahead.
        try{
            Fabric.with(wsContext.get(), new Crashlytics());
        }catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }

        // Read once and used both for the request-info event and for the checks below.
        boolean isWifi = AppUtils.isWifiConnected(wsContext.get());
        boolean isFaceBook = AppUtils.isAppInstalled(wsContext.get(),"com.facebook.katana");
        int screenHeight = AppUtils.getScreenHeight(wsContext.get());
        int screenWidth = AppUtils.getScreenWidth(wsContext.get());
        try{
            HashMap<String ,String > map = new HashMap<>();
            map.put("isWIFI",isWifi ? "true" : "false");
            map.put("isInstallFacebook", isFaceBook ? "true" : "false");
            map.put("screenHeight", String.valueOf(screenHeight));
            map.put("screenWidth", String.valueOf(screenWidth));

            FlurryAgent.logEvent("AppLockViewUser_AD_RequestInfo_广告请求用户状态", map);
            EventLogger.logEventWithAttributes("AppLockViewUser_AD_RequestInfo_广告请求用户状态",map);
        }catch (Exception ex){

        }

        // Screens shorter than 800 get no ads. For example, a height of 720 returns here, after
        // the request info has been logged, so the log also counts skipped users.
        if (screenHeight< 800) {
            return;
        }

        // On a live connection that is not WiFi, a locale country found in the config's list is
        // treated as WiFi. For example, locale country "BR" matches a list entry "br" because the
        // comparison ignores case.
        if (!isWifi &&TCommUtil.checkNetWorkConnection(wsContext.get())) {
            LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();


            if(null != configInfo && configInfo.getCountryForAppLock() != null && configInfo.getCountryForAppLock().size() > 0){
                String currentCountry_GL = Locale.getDefault().getCountry();
                for(int i=0;i < configInfo.getCountryForAppLock().size();i++){
                    if(currentCountry_GL.equalsIgnoreCase(configInfo.getCountryForAppLock().get(i))){
                        // Setting isWifi lets the request block below run over mobile data.
                        isWifi = true;
                        try {
                            HashMap<String ,String > map = new HashMap<>();
                            map.put("country",currentCountry_GL);

                            FlurryAgent.logEvent("3GRequestAd_3G请求广告",map);
                            EventLogger.logEventWithAttributes("3GRequestAd_3G请求广告",map);
                        }catch (Exception ex){
                        }
                        // Stops at the first match, so the event is logged once even if the list
                        // holds the country twice.
                        break;
                    }

                }
            }

        }



        //默认WIFI情况下请求广告
        if (isWifi) {
            // The order matters. These two calls set baiduAdFromCache and lockAdFromCache, which
            // the check below reads straight away.
            loadBaiduAd(wsContext.get());//百度锁屏广告
            loadLockAd(wsContext.get());//FB锁屏广告
            // If any ad was served from cache, only a wall event is logged; otherwise the home ad
            // path runs.
            if (lockAdFromCache || baiduAdFromCache || homeAdFromCache) {
                try {

                    HashMap<String,String> params = new HashMap<>();
                    params.put("Value","FaceBook");

                    FlurryAgent.logEvent(wallAdType, params);
                    EventLogger.logEventWithAttributes(wallAdType,params);
                } catch (Throwable e) {
                }
            } else {
                loadHomeAd(wsContext.get());
            }
        }
    }

    /**
     * Reuses baiduAd if the cache check passes and posts it as ready. Otherwise it builds a new
     * DuNativeAd, attaches a listener and starts a load. The result arrives through the listener.
     */
    private void loadBaiduAd(final Context context) {
        //百度广告开关
        if (LockerApplication.adReady) {
            // Runs only while LockerApplication.adReady is true; otherwise baiduAd and
            // baiduAdFromCache keep their previous values.
            LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
            // With no config, the cache window falls back to 30, the same default the other
            // loaders use.
            int configTime = configInfo == null ? 30:configInfo.getaDuCacheTime();

            try {
                HashMap<String, String> fbParam = new HashMap<>();
                fbParam.put("value", String.valueOf(configTime));
                FlurryAgent.logEvent("baiDuCacheTime", fbParam);
                EventLogger.logEventWithAttributes("baiDuCacheTime",fbParam);
            } catch (Exception ex) {

            }

            // A cached ad is reused only if it is within the cache window since the last load,
            // reports isAdLoaded() true, and has not been clicked. A click forces a fresh request.
            if (AppUtils.isCacheValid(AppKeys.getBaiDuAdForLastTime, configTime,context)
                    && baiduAd != null && baiduAd.isAdLoaded() && !baiduAdClicked)

            {
                // A reused ad posts status 0, the same as a fresh load, so subscribers handle
                // cached and new ads alike.
                AdEventModel adEventModel = new AdEventModel();
                adEventModel.eventName = baiduAdType + "U";
                adEventModel.status = 0;
                EventBus.getDefault().post(adEventModel);
                baiduAdFromCache = true;
                try {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("Value","Event_Cache");

                    FlurryAgent.logEvent("LockViewAd_BD", params);
                    EventLogger.logEventWithAttributes("LockViewAd_BD",params);
                } catch (Exception e) {

                }

            } else {
                // A failed cache check always drops the old ad, even one that is still loaded.
                baiduAdFromCache = false;

                if (null != baiduAd) {
                    baiduAd = null;
                }

                // A new object per request. Its listener is the only path by which load results
                // reach this manager.
                baiduAd = new DuNativeAd(context, Integer.valueOf("00000"));

                try {
                    try {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("Value","Event_Request");

                        FlurryAgent.logEvent("LockViewAd_BD", params);
                        EventLogger.logEventWithAttributes("LockViewAd_BD",params);
                    } catch (Throwable e) {
                    }

                    // The listener is attached before load() starts the request.
                    baiduAd.setMobulaAdListener(new DuAdListener() {
                        @Override
                        public void onAdLoaded(DuNativeAd ad) {
                            try {
                                AdEventModel adEventModel = new AdEventModel();
                                adEventModel.eventName = baiduAdType + "U";
                                adEventModel.status = 0;
                                EventBus.getDefault().post(adEventModel);
                                // A successful load clears the click flag and stores the timestamp
                                // that the cache check in this method measures from.
                                baiduAdClicked = false;
                                PrefsHelper.putLong(AppKeys.getBaiDuAdForLastTime, Calendar.getInstance()
                                        .getTimeInMillis());
                                try {
                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("Value","Event_Loaded");

                                    FlurryAgent.logEvent("LockViewAd_BD", params);
                                    EventLogger.logEventWithAttributes("LockViewAd_BD",params);

                                } catch (Exception e) {

                                }
                            } catch (Throwable e) {

                            }
                        }

                        @Override
                        public void onClick(DuNativeAd ad) {
                            // Only sets the flag, so the next loadBaiduAd call requests a new ad
                            // instead of reusing this one.
                            baiduAdClicked = true;
                        }

                        @Override
                        public void onError(DuNativeAd ad, com.duapps.ad.AdError baiDuAdError) {
                            // Failure is only logged. Nothing is posted on the EventBus, and no
                            // timestamp is stored.
                            try {
                                HashMap<String,String> params = new HashMap<>();
                                params.put("Value","Event_Failed");

                                FlurryAgent.logEvent("LockViewAd_BD", params);
                                EventLogger.logEventWithAttributes("LockViewAd_BD",params);
                            } catch (Throwable e) {

                            }
                        }

                    });

                    baiduAd.load();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Public. loadAds calls it only when neither loader served a cached ad. It chooses between
     * cached wall info and a local path, and always logs the cache window.
     */
    public void loadHomeAd(final Context context) {

        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
        // Uses its own config window, with the same fallback of 30.
        int configCacheTime = configInfo == null ? 30 :configInfo.getaHomeCacheTime();

        //检查是否有缓存,如果有缓存就拿过来用，如果没有就重新请求
        if (!TextUtils.isEmpty(FotoAdStrategy.getMadWallInfo())
                && AppUtils.isCacheValid(AppKeys.homeServerCache, configCacheTime,null)) {
            // The cached path posts status 4 and the other path posts status 3, both under
            // "LockViewAd_FB", so subscribers can tell the two apart.
            AdEventModel adEventModel = new AdEventModel();
            adEventModel.status = 4;
            adEventModel.eventName = "LockViewAd_FB";
            EventBus.getDefault().post(adEventModel);
            try {
                HashMap<String , String > map = new HashMap<>();
                map.put("Value","HomeServer");
                FlurryAgent.logEvent(wallAdType,map);
                EventLogger.logEventWithAttributes(wallAdType,map);
            } catch (Throwable e) {

            }
        } else {

            // The strategy is reloaded and the cache timestamp stored only on WiFi. Off WiFi the
            // timestamp stays as it was.
            if (AppUtils.isWifiConnected(context)) {
                FotoAdStrategy.loadStrategyOnceOnStartRemoved(context);
                PrefsHelper.putLong(AppKeys.homeServerCache, Calendar.getInstance()
                        .getTimeInMillis());
            }

            // Posted whether or not the reload above ran.
            AdEventModel adEventModel = new AdEventModel();
            adEventModel.status = 3;
            adEventModel.eventName = "LockViewAd_FB";
            EventBus.getDefault().post(adEventModel);

            try {
                HashMap<String , String > map = new HashMap<>();
                map.put("Value","Local");
                FlurryAgent.logEvent(wallAdType,map);
                EventLogger.logEventWithAttributes(wallAdType,map);
            } catch (Throwable e) {

            }
        }
        // Logged after either branch.
        try {
            HashMap<String , String > map = new HashMap<>();
            map.put("Value",String.valueOf(configCacheTime));
            FlurryAgent.logEvent("HomeCahceTime",map);
            EventLogger.logEventWithAttributes("HomeCahceTime",map);
        }catch (Throwable ex){}


    }

    /**
     * Chooses among three tiers for lockAd: reuse it within the configured window; reuse it within
     * 180 while preloading a replacement; or request a new ad. A null context does nothing.
     */
    private void loadLockAd(Context context) {

        if (null == context) {
            return;
        }
        // A replacement preloaded by an earlier call takes over lockAd before the cache checks, so
        // those checks apply to the newer ad.
        if (assistAdReady) {
            lockAd = assistAd;
            assistAdReady = false;
        }

        String adId ;
        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
        // Without config, a fixed placement ID is used. An empty configured ID is replaced later,
        // inside loadAssistAd and loadLockNativeAd.
        if(configInfo == null){
            adId = "YOUR_FB_PLACEMENT_ID";
        }else {
            adId = configInfo.getaAppLockWallADID();
        }

        // Falls back to 30 when there is no config.
        int configTime = configInfo == null ? 30:configInfo.getaWallCacheTime();

        // Example with configTime 30: an unclicked ad whose stored time passes the 30 window is
        // reused here. One that fails it but passes the 180 window is reused below and an assistAd
        // is requested. Anything else, such as a clicked ad, gets a new request.
        if (AppUtils.isCacheValid(AppKeys.getAdForLastTime, configTime,context)
                && lockAd != null && lockAd.isAdLoaded() && !lockAdClicked){
            //如果存在条件满足的锁屏广告缓存，设置广告点击监听
            try {
                FlurryAgent.logEvent("AppLockViewADLoadFromCache_获取缓存广告");
                EventLogger.logEvent("AppLockViewADLoadFromCache_获取缓存广告");
                HashMap<String , String > map = new HashMap<>();
                map.put("value","Event_Cache");
                FlurryAgent.logEvent(lockAdType,map);
                EventLogger.logEventWithAttributes(lockAdType,map);
            }catch (Exception ex){

            }
            // Listener and event work happen in reuseCachedLockAd; the flag is set after it.
            reuseCachedLockAd();
            lockAdFromCache = true;

        }else if (AppUtils.isCacheValid(AppKeys.getAdForLastTime, 180,context)
                && lockAd != null && lockAd.isAdLoaded() && !lockAdClicked) {
            try {
                FlurryAgent.logEvent("AppLockViewADLoadFromCache_获取缓存广告");
                EventLogger.logEvent("AppLockViewADLoadFromCache_获取缓存广告");
                HashMap<String , String > map = new HashMap<>();
                map.put("value","Event_Cache");
                FlurryAgent.logEvent(lockAdType,map);
                EventLogger.logEventWithAttributes(lockAdType,map);
            }catch (Exception ex){

            }
            reuseCachedLockAd();
            lockAdFromCache = true;

            // The old ad stays visible while a replacement loads in the background for the next
            // call.
            loadAssistAd(context,adId);

        } else {

            //调用facebook内容广告接口
            lockAdFromCache = false;
            // The new ad reports back only through its listener, so lockAdFromCache stays false
            // for this call.
            loadLockNativeAd(context,adId);

        }
        // Logs the window and placement used, whichever branch ran.
        try {
            HashMap<String, String> dic= new HashMap<>();
            dic.put("time",String.valueOf(configTime));
            FlurryAgent.logEvent("Config",dic);
            EventLogger.logEventWithAttributes("Config",dic);
            HashMap<String, String> fbParam = new HashMap<>();
            fbParam.put("value",adId);
            EventLogger.logEventWithAttributes("AppLockWallViewFBAD",fbParam);

        }catch (Exception ex){

        }
    }

    /**
     * Requests a new NativeAd into assistAd without touching lockAd. On success, assistAdReady is
     * set so the next loadLockAd can swap it in.
     */
    private void loadAssistAd(Context context, String adID){
        // An empty or null ID falls back to the fixed placement.
        String fbPlacementID = TextUtils.isEmpty(adID) ? "YOUR_FB_PLACEMENT_ID" : adID;
        assistAd = new NativeAd(context,fbPlacementID);

        try {
            HashMap<String, String> fbParam = new HashMap<>();
            fbParam.put("value", "Event_Request");
            FlurryAgent.logEvent(assistAdType, fbParam);
            EventLogger.logEventWithAttributes(assistAdType,fbParam);

            assistAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        HashMap<String, String> fbParam = new HashMap<>();
                        fbParam.put("value", "Event_Failed");
                        FlurryAgent.logEvent(assistAdType, fbParam);
                        EventLogger.logEventWithAttributes(assistAdType,fbParam);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A callback from an older assistAd that has since been replaced is only
                    // logged and changes no state.
                    if (ad != assistAd) {
                        FlurryAgent.logEvent("AssistNativeAdDif_广告对象不一致");
                        EventLogger.logEvent("AssistNativeAdDif_广告对象不一致");
                    } else {
                        try {

                            lockAdClicked = false;

                            // Stores the lock-ad timestamp now, so once the ad is swapped in, the
                            // cache window is measured from this ad's own load time.
                            assistAdReady= true;
                            PrefsHelper.putLong(AppKeys.getAdForLastTime, Calendar.getInstance()
                                    .getTimeInMillis());
                            try {

                                HashMap<String, String> fbParam = new HashMap<>();
                                fbParam.put("value", "Event_Loaded");
                                FlurryAgent.logEvent(assistAdType, fbParam);
                                EventLogger.logEventWithAttributes(assistAdType, fbParam);
                            } catch (Exception e) {

                            }

                        } catch (Exception ex) {

                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {


                }
            });

            assistAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests a new lockAd. Its listener stores the timestamp, clears the click flag and posts
     * status 0 on load, and sets the click flag on click.
     */
    private void loadLockNativeAd(Context context, String adID){
        if (lockAd != null){
            lockAd = null;
        }
        //调用facebook内容广告接口
        String fbPlacementID = TextUtils.isEmpty(adID) ? "YOUR_FB_PLACEMENT_ID" : adID;
        // Replaces lockAd before the request starts, so getLockAd may return an ad that is still
        // loading.
        lockAd = new NativeAd(context,fbPlacementID);

        try {
            HashMap<String, String> fbParam = new HashMap<>();
            fbParam.put("value", "Event_Request");
            FlurryAgent.logEvent(lockAdType, fbParam);
            EventLogger.logEventWithAttributes(lockAdType,fbParam);

            lockAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        HashMap<String, String> fbParam = new HashMap<>();
                        fbParam.put("value", "Event_Failed");
                        FlurryAgent.logEvent(lockAdType, fbParam);
                        EventLogger.logEventWithAttributes(lockAdType, fbParam);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the object currently held in lockAd may update state. A late callback
                    // from a replaced ad is only logged.
                    if (ad != lockAd) {
                        FlurryAgent.logEvent("AppLockViewNativeAdDif_广告对象不一致");
                        EventLogger.logEvent("AppLockViewNativeAdDif_广告对象不一致");
                    } else {
                        try {

                            lockAdClicked = false;

                            // Stores the timestamp that the next loadLockAd cache checks measure
                            // from.
                            PrefsHelper.putLong(AppKeys.getAdForLastTime, Calendar.getInstance()
                                    .getTimeInMillis());
                            AdEventModel adEventModel = new AdEventModel();
                            adEventModel.eventName = "LockViewAd_FB";
                            adEventModel.status = 0;
                            EventBus.getDefault().post(adEventModel);

                            try {
                                HashMap<String, String> fbParam = new HashMap<>();
                                fbParam.put("value", "Event_Loaded");
                                FlurryAgent.logEvent(lockAdType, fbParam);
                                EventLogger.logEventWithAttributes(lockAdType,fbParam);

                                // Whole seconds, truncated. For example, a request stamped at 10
                                // 000 ms that loads at 14 500 ms logs 4.
                                long elapsedTime = (Calendar.getInstance().getTimeInMillis() - lockAdRequestTime)/1000;
                                HashMap<String, String> dic= new HashMap<>();
                                dic.put("value",String.valueOf(elapsedTime));
                                FlurryAgent.logEvent("ResTimeForFB_请求FB时间",dic);
                                EventLogger.logEventWithAttributes("ResTimeForFB_请求FB时间",dic);
                            } catch (Exception e) {

                            }

                        } catch (Exception ex) {

                        }

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                    try {

                        // A clicked ad fails both cache checks in loadLockAd, so the next call
                        // requests a new ad.
                        lockAdClicked = true;
                        FlurryAgent.logEvent("AppLockViewClick_悬浮窗点击广告");
                        EventLogger.logEvent("AppLockViewClick_悬浮窗点击广告");
                    } catch (Exception e) {

                    }
                }
            });

            lockAd.loadAd();
            // Stored just after loadAd() starts the request; onAdLoaded subtracts it.
            lockAdRequestTime = Calendar.getInstance().getTimeInMillis();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callers first check that lockAd is non-null and loaded. The new listener replaces the
     * earlier one, so clicks on the reused ad still set lockAdClicked, while load and error
     * callbacks are ignored. It then posts status 0, as a fresh load does.
     */
    private void reuseCachedLockAd() {
        lockAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                try {

                    lockAdClicked = true;
                    FlurryAgent.logEvent("AppLockViewClick_悬浮窗点击广告");
                    EventLogger.logEvent("AppLockViewClick_悬浮窗点击广告");
                } catch (Exception e) {

                }
            }
        });

        AdEventModel adEventModel = new AdEventModel();
        adEventModel.eventName = "LockViewAd_FB";
        adEventModel.status = 0;
        EventBus.getDefault().post(adEventModel);
    }

    /**
     * May be null before the first request, or hold an ad whose request has not finished or has
     * failed.
     */
    public NativeAd getLockAd() {
        return lockAd;
    }

    /**
     * Same as getLockAd: may be null, or hold an ad that is not yet loaded or whose load failed.
     */
    public DuNativeAd getBaiduAd() {
        return baiduAd;
    }

}
