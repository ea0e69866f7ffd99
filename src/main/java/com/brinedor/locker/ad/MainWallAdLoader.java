/*
 * Loads the main wall's ads from three independent paths, run in order by loadAds once a non-null
 * context and a network connection are confirmed. The Du and Facebook paths each keep their latest
 * ad in the singleton. They reuse it while its stored load time passes isCacheValid with 30, it
 * reports loaded and it has not been clicked; otherwise they start a new request. A successful
 * load stamps the time in PrefsHelper and clears the click flag, and a click sets the flag so the
 * next call requests again. The strategy path posts status 4 when stored wall info is still valid
 * and status 3 otherwise. Receivers of the bus events then read the ad objects through getFbAd and
 * getDuAd.
 */
package com.brinedor.locker.ad;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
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

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Loads the main wall's ads: a Du native ad, a Facebook native ad and the strategy wall. Each path
 * reports through AdEventModel objects posted on the default EventBus, so a cached ad is announced the same way
 * as a fresh one.
 */
public class MainWallAdLoader {
    private final String fbWallTag = "MainWallAd_FB";
    /**
     * Name for Du analytics events, covering cache, request, load and failure. Bus events for the
     * Du ad use duWallTagAlt instead.
     */
    private final String duWallTag = "MainWallAd_BD";
    private final String duWallTagAlt = "MainWallAd_BDU";
    private final String fbNewUserTag = "MainWallAd_FB";
    private final String wallTag = "MainWallAd";
    private static MainWallAdLoader sInstance = null;
    /**
     * The newest Facebook ad. It is replaced on each fresh request, and onAdLoaded accepts only
     * the ad currently held here.
     */
    private NativeAd nativeAd;
    private com.duapps.ad.DuNativeAd duNativeAd;
    /**
     * Set by a click on the current or reused Facebook ad and cleared on a successful load. While
     * it is true, loadFbAd will not reuse the cached ad.
     */
    private boolean fbClicked = false;
    /**
     * Plays the same role for the Du ad: set on click, cleared on load, and it blocks reuse while
     * set.
     */
    private boolean duClicked = false;


    /**
     * The second null check runs inside the class lock, so concurrent first calls build at most
     * one instance there.
     */
    public static MainWallAdLoader getInstance() {
        if (sInstance == null) {
            synchronized (MainWallAdLoader.class) {
                if (sInstance == null) {
                    sInstance = new MainWallAdLoader();
                }
            }
        }
        return sInstance;
    }


    /**
     * 加载主页广告 百度 facebook
     */
    public void loadAds(Context context) {
        if (context == null) {
            return;
        }
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }

        try {
            // Crashlytics setup failures are logged and otherwise ignored, so ad loading
            // continues.
            Fabric.with(contextWeakReference.get(), new Crashlytics());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Without a connection none of the three paths runs, so no AdEventModel is posted at all,
        // not even the strategy path's status 3.
        if (!TCommUtil.checkNetWorkConnection(contextWeakReference.get())) {
            return;
        }

        // The Du and Facebook requests finish through later callbacks. The strategy path posts its
        // event before loadAds returns.
        loadDuAd(contextWeakReference.get());
        loadFbAd(contextWeakReference.get());
        loadWallStrategyAd(contextWeakReference.get());
    }

    private void loadDuAd(Context context) {
        // The Du path is skipped entirely while LockerApplication.adReady is false, and no Du
        // event is posted then.
        if (!LockerApplication.adReady) {
            return;
        }
        // Reuse only when the time stored under getMainWallBaiDuAdForLastTime passes isCacheValid
        // with 30, an instance exists, its isAdLoaded() check passes and it was not clicked. Status 0 is
        // then sent under "MainWallAd_BDU" with no new request.
        if (AppUtils.isCacheValid(AppKeys.getMainWallBaiDuAdForLastTime, 30, context) && duNativeAd != null && duNativeAd.isAdLoaded() && !duClicked) {
            AdEventModel eventModel = new AdEventModel();
            eventModel.eventName = duWallTagAlt;
            eventModel.status = 0;
            org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);

            try {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("Value", "Event_Cache");
                //Flurry
                FlurryAgent.logEvent(duWallTag, eventValue);
                EventLogger.logEventWithAttributes(duWallTag, eventValue);
            } catch (Exception e) {

            }
        } else {
            // Dropping the old instance does not detach its listener. Its later onAdLoaded is
            // discarded by the identity check below.
            if (duNativeAd != null) {
                duNativeAd = null;
            }
            duNativeAd = new com.duapps.ad.DuNativeAd(context, Integer.valueOf("00000"));
            try {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("Value", "Event_Request");
                //Flurry
                FlurryAgent.logEvent(duWallTag, eventValue);
                EventLogger.logEventWithAttributes(duWallTag, eventValue);
                duNativeAd.setMobulaAdListener(new com.duapps.ad.DuAdListener() {

                    @Override
                    public void onError(com.duapps.ad.DuNativeAd duNativeAd, com.duapps.ad.AdError adError) {
                        // Failures are only logged. No bus event is posted, so a receiver waiting
                        // for "MainWallAd_BDU" hears nothing when a request fails.
                        try {
                            HashMap<String, String> eventValue = new HashMap<>();
                            eventValue.put("Value", "Event_Failed");
                            //Flurry
                            FlurryAgent.logEvent(duWallTag, eventValue);
                            EventLogger.logEventWithAttributes(duWallTag, eventValue);
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onAdLoaded(com.duapps.ad.DuNativeAd duNativeAd) {
                        // A request replaced by a newer one is stale, as on the Facebook path.
                        if (duNativeAd != MainWallAdLoader.this.duNativeAd) {
                            return;
                        }
                        try {
                            AdEventModel eventModel = new AdEventModel();
                            eventModel.eventName = duWallTagAlt;
                            eventModel.status = 0;
                            org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);

                            // Clearing the flag and stamping the time let the next loadDuAd within
                            // the window reuse this ad instead of requesting again.
                            duClicked = false;
                            PrefsHelper.putLong(AppKeys.getMainWallBaiDuAdForLastTime, Calendar.getInstance().getTimeInMillis());
                            HashMap<String, String> eventValue = new HashMap<>();
                            eventValue.put("Value", "Event_Loaded");
                            //Flurry
                            FlurryAgent.logEvent(duWallTag, eventValue);
                            EventLogger.logEventWithAttributes(duWallTag, eventValue);

                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onClick(com.duapps.ad.DuNativeAd duNativeAd) {
                        // There is no identity check here, so a click reported for any Du instance
                        // this loader created sets the flag.
                        duClicked = true;
                    }
                });

                // 开始请求广告
                duNativeAd.load();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Public, so callers can refresh the strategy wall on its own. The cache window is 30 unless
     * the lock config supplies one.
     */
    public void loadWallStrategyAd(Context context) {
        int mWallCacheTime = 30;
        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
        if (configInfo != null) {
            mWallCacheTime = configInfo.getaHomeCacheTime();
        }
        // All three must hold: stored wall info is non-empty, the homeServerCache time passes
        // isCacheValid for the window (checked with a null context), and AdStrategyUtils accepts
        // the info for this context.
        boolean isValidStr = (!TextUtils.isEmpty(FotoAdStrategy.getMadWallInfo()))
                && AppUtils.isCacheValid(AppKeys.homeServerCache, mWallCacheTime, null)
                && com.brinedor.adbuttonlib.AdStrategyUtils.isWallInfoValid(FotoAdStrategy.getMadWallInfo(), context);

        if (isValidStr) {
            AdEventModel adEventModel = new AdEventModel();
            // Status 4 means the stored wall info is still valid and no strategy request was made.
            adEventModel.status = 4;
            adEventModel.eventName = "MainWallAd";
            org.greenrobot.eventbus.EventBus.getDefault().post(adEventModel);
        } else {
            // The timestamp is written as soon as the strategy load starts, not when it completes.
            // Status 3 is posted below in either case, including when canRequestAds refuses and
            // nothing is requested.
            if (AppUtils.canRequestAds(context)) {
                FotoAdStrategy.loadStrategyOnceOnStartRemoved(context);
                PrefsHelper.putLong(AppKeys.homeServerCache, Calendar.getInstance().getTimeInMillis());
            }
            AdEventModel adEventModel = new AdEventModel();
            adEventModel.status = 3;
            adEventModel.eventName = "MainWallAd";
            org.greenrobot.eventbus.EventBus.getDefault().post(adEventModel);
        }
    }

    /**
     * Uses the same reuse rule as the Du path, but has no adReady gate.
     */
    private void loadFbAd(Context context) {
        if (context == null) return;
        if (AppUtils.isCacheValid(AppKeys.getMainWallAdForLastTime, 30, context) && nativeAd != null && nativeAd.isAdLoaded() && !fbClicked) {
            try {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("value", "Event_Cache");
                //Flurry
                FlurryAgent.logEvent(fbWallTag, eventValue);
                EventLogger.logEventWithAttributes(fbWallTag, eventValue);
            } catch (Exception e) {

            }
            // Reuse posts the same "MainWallAd_FB" status 0 event as a fresh load, so receivers
            // cannot tell the two apart.
            reuseFbAd(context);

        } else {
            requestFbAd(context);
        }
    }

    /**
     * Picks the placement by user age, logs the classification, then starts a fresh request that
     * replaces the held ad.
     */
    private void requestFbAd(Context context) {
        // 清理广告

        if (nativeAd != null) {
            nativeAd = null;
        }


        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
        String mainWallFbId = "FB_PLACEMENT_ID_MAIN_WALL";
        // Used when there is no config. With the default of 3, the main activity must have been
        // opened at least 4 times for the user to count as old.
        int newUserCount = 3;
        if (configInfo != null) {
            mainWallFbId = configInfo.getaMainActivityADID();
        }
        if (configInfo != null) {
            newUserCount = configInfo.getNewUserCount();
        }
        if (TextUtils.isEmpty(mainWallFbId)) {
            mainWallFbId = "FB_PLACEMENT_ID_MAIN_WALL";
        }

        // Old users are those whose stored open count is strictly greater than newUserCount. For
        // example, with newUserCount 3, a count of 4 is old and a count of 3 is new.
        if (PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0) > newUserCount) {
            try {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("value", "old");
                EventLogger.logEventWithAttributes("MainWallUserStatus", eventValue);

                HashMap<String, String> eventValue1 = new HashMap<>();
                eventValue1.put("value", mainWallFbId);
                EventLogger.logEventWithAttributes("MainWallViewFBAD", eventValue1);
            } catch (Throwable e) {

            }

        } else {
            //新用户
            if (configInfo != null) {
                // New users get the config's new-user id. It falls back to the built-in new-user
                // id when the config is missing or the id is empty, replacing the id chosen above.
                mainWallFbId = configInfo.getaWallMainNewUserAdID();
            } else {
                mainWallFbId = "FB_PLACEMENT_ID_MAIN_WALL_NEW_USER";
            }
            if (TextUtils.isEmpty(mainWallFbId)) {
                mainWallFbId = "FB_PLACEMENT_ID_MAIN_WALL_NEW_USER";
            }
            try {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("value", "new");
                EventLogger.logEventWithAttributes("MainWallUserStatus", eventValue);

                HashMap<String, String> eventValue1 = new HashMap<>();
                eventValue1.put("value", mainWallFbId);
                EventLogger.logEventWithAttributes("MainWallViewFBAD_NEW", eventValue1);
            } catch (Throwable e) {

            }

        }

        //公布用户分类
        try {
            HashMap<String, String> eventValue2 = new HashMap<>();
            eventValue2.put("value", String.valueOf(newUserCount));
            EventLogger.logEventWithAttributes("NewUserCount", eventValue2);
        } catch (Throwable e) {

        }

        nativeAd = new NativeAd(context, mainWallFbId);

        try {
            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("value", "Event_Request");
            //Flurry
            FlurryAgent.logEvent(fbWallTag, eventValue);
            EventLogger.logEventWithAttributes(fbWallTag, eventValue);
            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the ad currently in the field may report a load. Callbacks from a
                    // replaced request stop here.
                    if (ad != nativeAd) {
                        return;
                    }

                    try {
                        // Clearing the flag and stamping the time let the next loadFbAd within 30
                        // reuse this ad.
                        fbClicked = false;
                        PrefsHelper.putLong(AppKeys.getMainWallAdForLastTime, Calendar.getInstance().getTimeInMillis());

                        AdEventModel eventModel = new AdEventModel();
                        eventModel.eventName = "MainWallAd_FB";
                        eventModel.status = 0;
                        org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);

                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("value", "Event_Loaded");
                        //Flurry
                        FlurryAgent.logEvent(fbWallTag, eventValue);
                        EventLogger.logEventWithAttributes(fbWallTag, eventValue);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Failures are only logged. No bus event is posted for a failed Facebook load.
                    try {
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("value", "Event_Failed");
                        //Flurry
                        FlurryAgent.logEvent(fbWallTag, eventValue);
                        EventLogger.logEventWithAttributes(fbWallTag, eventValue);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    fbClicked = true;
                }
            });


            // Initiate a request to download an ad
            nativeAd.loadAd();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Precondition: nativeAd is non-null and already loaded, as checked by loadFbAd. The new
     * listener replaces the one from requestFbAd and only tracks clicks, with load and error left
     * as no-ops. The event is posted on the caller's thread.
     */
    private void reuseFbAd(Context context) {

        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                fbClicked = true;
            }
        });
        // 通知已经加载完成
        AdEventModel eventModel = new AdEventModel();
        eventModel.eventName = "MainWallAd_FB";
        eventModel.status = 0;
        org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);


    }

    /**
     * Returns the held instance: null before the first request, and possibly not yet loaded right
     * after a fresh request starts.
     */
    public NativeAd getFbAd() {
        return nativeAd;
    }

    /**
     * Returns null until a Du request has been made, which needs LockerApplication.adReady to be
     * true.
     */
    public com.duapps.ad.DuNativeAd getDuAd() {
        return duNativeAd;
    }
}
