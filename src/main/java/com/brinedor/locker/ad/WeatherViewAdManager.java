/*
 * Manages the weather view's ads from two networks: a DU native ad, a Facebook native ad that is
 * shown, and a second Facebook ad prefetched in the background. When AppUtils.canRequestAds
 * allows, init runs requestDuAd and then loadWeatherAd. Each one reuses its cached ad if the
 * stored load time is within a lifetime from the lock config and the ad is loaded and not flagged
 * by a click; otherwise it builds and loads a new ad. A ready ad is announced by posting an
 * AdEventModel with status 0 on the default EventBus, and a click posts an event named unLockView.
 * Callers then read the ads through getDuAd and getNativeAd.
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

public class WeatherViewAdManager {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static WeatherViewAdManager instance = null;

    /**
     * Replaced by requestDuAd whenever its cache check fails; null until the first DU request.
     */
    private DuNativeAd duAd;

    /**
     * The Facebook ad that is shown. requestAd replaces it with a new one, and loadWeatherAd swaps
     * in assetNativeAd once a prefetch has loaded.
     */
    private NativeAd nativeAd;
    /**
     * Loaded by requestAssetAd while nativeAd is still being shown; it only becomes nativeAd at
     * the start of a later loadWeatherAd.
     */
    private NativeAd assetNativeAd;

    /**
     * These strings are analytics event names, and some are also AdEventModel event names posted
     * on EventBus; none of them is passed to an ad SDK.
     */
    private final String fbPlacement = "WeahterViewAd_FB";
    private final String baiduPlacement = "WeahterViewAd_BD";
    private final String fbAssetPlacement = "WeahterViewAd_Asset_FB";
    private final String fbWeatherWallPlacement = "WeatherWallAd_FB";
    private final String baiduWeatherWallPlacement = "WeatherWallAd_BDU";

    private final String unlockViewPlacement = "unLockView";

    /**
     * Set only by a DU click and cleared only by a DU load; while set, requestDuAd requests a new
     * DU ad even if the cache time is still valid.
     */
    private boolean baiduError = false;
    /**
     * Set by a click on nativeAd through either of its listeners and cleared only when requestAd's
     * ad loads; while set, loadWeatherAd never reuses nativeAd.
     */
    private boolean adClicked = false;
    /**
     * Set when a prefetched ad loads and cleared when loadWeatherAd swaps it in.
     */
    private boolean assetLoaded = false;


    public WeatherViewAdManager() {

    }

    /**
     * The second null check inside the class lock stops two threads that both passed the first
     * check from each creating an instance.
     */
    public static WeatherViewAdManager getInstance() {
        if (instance == null) {
            synchronized (WeatherViewAdManager.class) {
                if (instance == null) {
                    instance = new WeatherViewAdManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

        if (context != null) {
            // The weak reference is only used within this call, and the parameter still holds the
            // context strongly, so get() returns it throughout.
            WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                try {
                    Fabric.with(contextWeakReference.get(), new Crashlytics());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                // Both networks depend on the same gate: the DU ad is handled first, then the
                // Facebook ad.
                if (AppUtils.canRequestAds(contextWeakReference.get())) {
                    requestDuAd(contextWeakReference.get());
                    loadWeatherAd(contextWeakReference.get());
                }
            }
        }
    }

    private void requestDuAd(final Context context) {
        // Until the application flags ads as ready, no DU request is made and no DU event is
        // posted.
        if (!LockerApplication.adReady) {
            return;
        }

        LockConfigInfo themeModel = LockConfigManager.getInstance().getConfig();
        int timeout;
        if (themeModel == null) {
            // With no lock config the DU cache lifetime defaults to 180, in the unit
            // AppUtils.isCacheValid applies.
            timeout = 180;
        } else {
            timeout = themeModel.getaWeatherDuCacheTime();
        }

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("value", String.valueOf(timeout));
            FlurryAgent.logEvent("WeaherBaiDUCacheTime", param);
            EventLogger.logEventWithAttributes("WeaherBaiDUCacheTime", param);
        } catch (Throwable ex) {

        }

        // A new DU ad is needed when the stored load time has expired, no ad exists, the ad has
        // not loaded, or a click set baiduError.
        if (!AppUtils.isCacheValid(AppKeys.getWeatherBaiDuAdForLastTime, timeout, context) || duAd == null || !duAd.isAdLoaded() || baiduError) {
            if (duAd != null) {
                duAd = null;
            }
            // The new object replaces the previous one, and the listener below is attached to it
            // before load is called.
            duAd = new DuNativeAd(context, Integer.valueOf("00000"));

            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("Value", "Event_Request");
                FlurryAgent.logEvent(baiduPlacement, param);
                EventLogger.logEventWithAttributes(baiduPlacement, param);

                duAd.setMobulaAdListener(new DuAdListener() {
                    @Override
                    public void onError(DuNativeAd loader, com.duapps.ad.AdError errorCode) {
                        try {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("Value", "Event_Failed");
                            FlurryAgent.logEvent(baiduPlacement, param);
                            EventLogger.logEventWithAttributes(baiduPlacement, param);
                        } catch (Throwable ex) {

                        }
                    }

                    @Override
                    public void onAdLoaded(DuNativeAd e) {
                        try {
                            AdEventModel adEventModel = new AdEventModel();
                            adEventModel.eventName = baiduWeatherWallPlacement;
                            // Listeners watching for the DU event get status 0 on both a fresh
                            // load and the cache path further down.
                            adEventModel.status = 0;
                            // The same event is posted on the cache path, so listeners see status 0
                            // whether the ad is new or reused.
                            EventBus.getDefault().post(adEventModel);

                            baiduError = false;

                            // Stored under the same key that the cache check above reads, so this
                            // load starts the DU cache lifetime.
                            PrefsHelper.putLong(AppKeys.getWeatherBaiDuAdForLastTime, Calendar.getInstance().getTimeInMillis());

                            HashMap<String, String> param = new HashMap<>();
                            param.put("Value", "Event_Loaded");
                            FlurryAgent.logEvent(baiduPlacement, param);
                            EventLogger.logEventWithAttributes(baiduPlacement, param);
                        } catch (Throwable ex) {

                        }
                    }

                    @Override
                    public void onClick(DuNativeAd e) {
                        try {
                            // A click flags the DU ad for replacement on the next requestDuAd. The
                            // posted event carries only the event name, with no status set here.
                            baiduError = true;
                            AdEventModel adEventModel = new AdEventModel();
                            adEventModel.eventName = unlockViewPlacement;
                            EventBus.getDefault().post(adEventModel);
                        } catch (Throwable ex) {

                        }
                    }
                });

                duAd.load();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cached DU ad still valid: nothing is loaded, but the ready event is posted again so
            // listeners can show the existing ad.
            AdEventModel adEventModel = new AdEventModel();
            adEventModel.eventName = baiduWeatherWallPlacement;
            adEventModel.status = 0;
            EventBus.getDefault().post(adEventModel);

            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("Value", "Event_Cache");
                FlurryAgent.logEvent(baiduPlacement, param);
                EventLogger.logEventWithAttributes(baiduPlacement, param);
            } catch (Exception ex) {

            }

        }
    }

    private void loadWeatherAd(Context context) {
        if (context == null) {
            return;
        }

        // Swap in the ad prefetched in the background
        if (assetLoaded) {
            nativeAd = assetNativeAd;
            // Clearing the flag keeps later calls from swapping the same prefetched object back
            // over a newer nativeAd.
            assetLoaded = false;
        }

        LockConfigInfo themeModel = LockConfigManager.getInstance().getConfig();
        String placementId;
        if (themeModel == null) {
            // Fallback id when no config exists; requestAd and requestAssetAd use the same id when
            // the configured value is empty.
            placementId = "YOUR_FB_WEATHER_VIEW_PLACEMENT_ID";
        } else {
            placementId = themeModel.getaWeatherViewADID();
        }

        int timeout;
        if (themeModel == null) {
            timeout = 30;
        } else {
            timeout = themeModel.getaWeahterCacheTime();
        }

        // Three tiers by age of the last load. Worked example with timeout 30: age 10 passes the
        // first check and the cached ad is shown. Age 60 fails it but passes the 180 check, so the
        // ad is still shown and a replacement is prefetched. Age 200 fails both checks and a new
        // ad is requested. A click sends every case to the last branch.
        if (AppUtils.isCacheValid(AppKeys.getWeatherAdForLastTime, timeout, context) && nativeAd != null && nativeAd.isAdLoaded() && !adClicked) {
            showCachedAd();
        } else if (AppUtils.isCacheValid(AppKeys.getWeatherAdForLastTime, 180, context) && nativeAd != null && nativeAd.isAdLoaded() && !adClicked) {
            // Still show the cached ad, but prefetch a fresh one
            showCachedAd();
            requestAssetAd(context, placementId);
        } else {
            // requestAd drops the current nativeAd, so nothing is shown until its load posts the
            // ready event.
            requestAd(context, placementId);
        }

        try {
            // Logged on every call, whichever branch ran.
            HashMap<String, String> param = new HashMap<>();
            param.put("value", String.valueOf(timeout));
            FlurryAgent.logEvent("WeaherCacheTime", param);
            EventLogger.logEventWithAttributes("WeaherCacheTime", param);

            HashMap<String, String> idParam = new HashMap<>();
            idParam.put("value", placementId);
            EventLogger.logEventWithAttributes("WeatherViewFBAD", idParam);
        } catch (Throwable ex) {

        }
    }

    /**
     * Loads into assetNativeAd without touching nativeAd, so the ad on screen keeps working until
     * loadWeatherAd swaps the prefetched one in.
     */
    private void requestAssetAd(Context context, String adUnitId) {

        String placementId = "YOUR_FB_WEATHER_VIEW_PLACEMENT_ID";
        if (!TextUtils.isEmpty(adUnitId)) {
            placementId = adUnitId;
        }

        assetNativeAd = new NativeAd(context, placementId);

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Request");
            FlurryAgent.logEvent(fbAssetPlacement, param);
            EventLogger.logEventWithAttributes(fbAssetPlacement, param);

            assetNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Failed");
                        FlurryAgent.logEvent(fbAssetPlacement, param);
                        EventLogger.logEventWithAttributes(fbAssetPlacement, param);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores load callbacks from an earlier prefetch object that has since been
                    // replaced.
                    if (ad == assetNativeAd) {
                        try {
                            assetLoaded = true;


                            // Uses the same key as the shown ad. Because the next loadWeatherAd
                            // swaps this ad in before its cache check, the timestamp then belongs
                            // to the ad being checked.
                            PrefsHelper.putLong(AppKeys.getWeatherAdForLastTime, Calendar.getInstance().getTimeInMillis());

                            HashMap<String, String> param = new HashMap<>();
                            param.put("value", "Event_Loaded");
                            FlurryAgent.logEvent(fbAssetPlacement, param);
                            EventLogger.logEventWithAttributes(fbAssetPlacement, param);
                        } catch (Exception ex) {

                        }
                    }
                }

                // Clicks on the prefetched ad do nothing until showCachedAd attaches its own
                // listener after the swap.
                @Override
                public void onAdClicked(Ad ad) {

                }
            });

            assetNativeAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dereferences nativeAd, so it must only be called when an ad exists; loadWeatherAd calls it
     * only after checking that nativeAd is non-null and loaded. It replaces the ad's listener so
     * clicks on a reused or swapped-in ad set adClicked and post unLockView, then posts the ready
     * event.
     */
    public void showCachedAd() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Cache");
            FlurryAgent.logEvent(fbPlacement, param);
            EventLogger.logEventWithAttributes(fbPlacement, param);
        } catch (Exception ex) {

        }

        // The ad is already loaded, so load and error callbacks are ignored here; only clicks
        // matter.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                try {
                    adClicked = true;

                    AdEventModel adEventModel = new AdEventModel();
                    adEventModel.eventName = unlockViewPlacement;
                    EventBus.getDefault().post(adEventModel);

                    HashMap<String, String> param = new HashMap<>();
                    param.put("lockNumber", String.valueOf(PrefsHelper.getInt("OpenTLockView", 0)));
                    FlurryAgent.logEvent("AD_Weather_onAdClicked_点击广告", param);
                    EventLogger.logEvent("AD_Weather_onAdClicked_点击广告");
                } catch (Exception ex) {

                }
            }
        });

        // Same event and status as a fresh load in requestAd, so listeners handle cached and new
        // ads alike.
        AdEventModel adEventModel = new AdEventModel();
        adEventModel.eventName = fbWeatherWallPlacement;
        adEventModel.status = 0;
        EventBus.getDefault().post(adEventModel);
    }

    /**
     * Public entry point that drops the current ad and always starts a new load, with no cache
     * check.
     */
    public void requestAd(Context context, String adUnitId) {

        if (nativeAd != null) {
            nativeAd = null;
        }

        String placementId = "YOUR_FB_WEATHER_VIEW_PLACEMENT_ID";
        if (!TextUtils.isEmpty(adUnitId)) {
            placementId = adUnitId;
        }

        nativeAd = new NativeAd(context, placementId);
        try {

            FlurryAgent.logEvent("AD_Weather_请求广告");
            EventLogger.logEvent("AD_Weather_请求广告");

            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Request");
            FlurryAgent.logEvent(fbPlacement, param);
            EventLogger.logEventWithAttributes(fbPlacement, param);

            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                    try {
                        FlurryAgent.logEvent("AD_Weather_AdLoadedError_广告加载失败");
                        EventLogger.logEvent("AD_Weather_AdLoadedError_广告加载失败");

                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Failed");
                        FlurryAgent.logEvent(fbPlacement, param);
                        EventLogger.logEventWithAttributes(fbPlacement, param);

                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Rejects a load callback for an ad that has been replaced since, so the
                    // timestamp and ready event belong only to the current nativeAd.
                    if (ad != nativeAd) {
                        FlurryAgent.logEvent("AD_Weather_ADDif_广告对象不一致");
                        EventLogger.logEvent("AD_Weather_ADDif_广告对象不一致");
                        return;
                    }
                    try {
                        // Only a successful load clears the click flag; after an error adClicked
                        // keeps its old value.
                        adClicked = false;

                        // Starts the cache lifetime that loadWeatherAd checks under the same key.
                        PrefsHelper.putLong(AppKeys.getWeatherAdForLastTime, Calendar.getInstance().getTimeInMillis());

                        AdEventModel adEventModel = new AdEventModel();
                        adEventModel.eventName = fbWeatherWallPlacement;
                        adEventModel.status = 0;
                        EventBus.getDefault().post(adEventModel);

                        FlurryAgent.logEvent("AD_Weather_onAdLoadedSuccess_广告加载成功");
                        EventLogger.logEvent("AD_Weather_onAdLoadedSuccess_广告加载成功");

                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Loaded");
                        FlurryAgent.logEvent(fbPlacement, param);
                        EventLogger.logEventWithAttributes(fbPlacement, param);

                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        adClicked = true;

                        AdEventModel adEventModel = new AdEventModel();
                        adEventModel.eventName = unlockViewPlacement;
                        EventBus.getDefault().post(adEventModel);

                        HashMap<String, String> param = new HashMap<>();
                        // Reads the lock view counter from preferences, with 0 when it is unset,
                        // and sends it with the click event to Flurry only.
                        param.put("lockNumber", String.valueOf(PrefsHelper.getInt("OpenTLockView", 0)));
                        FlurryAgent.logEvent("AD_Weather_onAdClicked_点击广告", param);
                        EventLogger.logEvent("AD_Weather_onAdClicked_点击广告");
                    } catch (Exception ex) {

                    }
                }
            });

            // Loads asynchronously; the outcome arrives through the listener above.
            nativeAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null before the first DU request, and possibly not loaded yet; isAdLoaded tells callers
     * which.
     */
    public DuNativeAd getDuAd() {
        return duAd;
    }

    /**
     * Null before the first Facebook request, and possibly not loaded yet; isAdLoaded tells
     * callers which.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

}
