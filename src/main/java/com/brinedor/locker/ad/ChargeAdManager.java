/*
 * Keeps the charge screen's two native ads, one from the Facebook SDK and one from the com.duapps
 * SDK. It loads them only after the lock view has been opened more than five times, and reuses a
 * loaded ad while its saved load time is still inside a configured cache window. init starts both
 * loads. loadBatteryAd chooses between reusing nativeAd, reusing it while preloading assetNativeAd
 * as its next replacement, and a fresh request through loadFbAd. A click on either ad posts
 * unlockViewTag and marks that ad for replacement on the next call, and most steps also log to
 * Flurry and through EventLogger.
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

/**
 * Singleton that keeps two charge-screen ads: a native ad in nativeAd (with a preloaded backup in
 * assetNativeAd) and duAd. Load results reach the UI as AdEventModel posts on the default
 * EventBus, keyed by eventName.
 */
public class ChargeAdManager {
    private final String chargeViewFbTag = "ChargeViewAd_FB";
    private final String chargeViewBdTag = "ChargeViewAd_BD";
    private final String assetFbTag = "ChargeViewAd_Asset_FB";
    /**
     * Event name posted with status 0 whenever nativeAd is ready to show, either freshly loaded or
     * reused by showCachedAd.
     */
    private final String chargeWallFbTag = "ChargeWallAd_FB";
    /**
     * Event name posted with status 0 when duAd finishes loading or is reused from the cache.
     */
    private final String chargeWallBduTag = "ChargeWallAd_BDU";
    /**
     * Event name posted, with no status set, when either ad is clicked.
     */
    private final String unlockViewTag = "unLockViewForCharge";
    /**
     * Lazily created shared instance that getInstance builds once under a class lock.
     */
    private static ChargeAdManager instance = null;
    private NativeAd nativeAd;
    /**
     * Set true by a click on duAd and cleared when the next duAd load succeeds. While it is true,
     * loadDuAd requests a new ad instead of reusing the clicked one.
     */
    private boolean duLoading = false;
    private com.duapps.ad.DuNativeAd duAd;

    /**
     * Set by a click on nativeAd and cleared by the next successful loadFbAd load. While it is
     * true, loadBatteryAd skips both reuse branches and requests a new ad.
     */
    private boolean adClicked=false;

    /**
     * Backup ad preloaded by loadAssetAd while the current one is still shown. assetLoaded turns
     * true only once it has loaded, and the next loadBatteryAd call then moves it into nativeAd.
     */
    private NativeAd assetNativeAd;
    private boolean assetLoaded=false;

    /**
     * Checks instance both outside and inside the lock, so concurrent first calls construct only
     * one object.
     */
    public static ChargeAdManager getInstance() {
        if (instance == null) {
            synchronized (ChargeAdManager.class) {
                if (instance == null) {
                    instance = new ChargeAdManager();
                }
            }
        }
        return instance;
    }

    public ChargeAdManager() {
    }


    /**
     * Does nothing when context is null, when the network check fails, or when the "OpenTLockView"
     * count is 5 or less. For example, a count of 6 with network starts both loads, duAd first and
     * then the Facebook ad, independently of each other.
     */
    public void init(Context context) {
        if(context!=null) {
            WeakReference<Context> wsContext = new WeakReference<>(context);
            if (wsContext != null && wsContext.get() != null) {
                try {
                    // Crashlytics is started before any load, and a failure to start it is only
                    // reported, so the ad loads still go ahead.
                    Fabric.with(wsContext.get(), new Crashlytics());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                if (AppUtils.isNetworkAvailable(wsContext.get()) && PrefsHelper.getInt("OpenTLockView", 0) > 5) {
                    loadDuAd(wsContext.get());
                    loadBatteryAd(wsContext.get());
                }
            }

        }
    }

    /**
     * Returns without loading or posting anything unless LockerApplication.adReady is set.
     */
    private void loadDuAd(final Context context) {
        if (LockerApplication.adReady) {
            LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();

            // Defaults to 30 when there is no config; otherwise the config value is used as is. It
            // is passed to AppUtils.isCacheValid together with the key of the last successful load
            // time.
            int cacheTime = 30;
            if (configInfo == null) {
                cacheTime=30;
            } else {
                cacheTime = configInfo.getaDuCacheTimeForCharge();
            }
            try {
                HashMap<String, String> param=new HashMap<>();
                param.put("value",String.valueOf(cacheTime));
                // Logging is wrapped so that an analytics failure cannot stop the ad load.
                FlurryAgent.logEvent("ChargeBDCacheTime",param);
                EventLogger.logEventWithAttributes("ChargeBDCacheTime",param);
            }catch (Throwable t){}

            // cachedExpired holds the isCacheValid result unchanged, and the check below treats
            // true as still inside cacheTime.
            boolean cachedExpired = AppUtils.isCacheValid(AppKeys.getChargeBaiDuAdForLastTime, cacheTime, context);
            // Reuse the loaded ad only while its cache time holds and it has not been clicked
            if (!cachedExpired || duAd == null || (!duAd.isAdLoaded()) || duLoading) {
                // Any one of four conditions forces a new request: isCacheValid returning false,
                // no duAd yet, duAd.isAdLoaded() returning false, or duLoading set by onClick.
                if (duAd != null) {
                    duAd = null;
                }
                // A fresh DuNativeAd is built on every reload, so a listener set on an earlier
                // object no longer affects duAd.
                duAd = new com.duapps.ad.DuNativeAd(context, Integer.valueOf("0").intValue());
                try {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("Value", "Event_Request");
                        FlurryAgent.logEvent("ChargeViewAd_BD", param);
                        EventLogger.logEventWithAttributes("ChargeViewAd_BD", param);
                    } catch (Throwable t) {
                    }

                    duAd.setMobulaAdListener(new com.duapps.ad.DuAdListener() {
                        @Override
                        public void onError(com.duapps.ad.DuNativeAd ad, com.duapps.ad.AdError duAdError) {
                            // onError only logs; nothing is posted on the EventBus. duAd stays
                            // unloaded, so the next loadDuAd call requests again.
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("Value", "Event_Failed");
                                FlurryAgent.logEvent("ChargeViewAd_BD", param);
                                EventLogger.logEventWithAttributes("ChargeViewAd_BD", param);
                            } catch (Throwable t) {
                            }
                        }

                        @Override
                        public void onAdLoaded(com.duapps.ad.DuNativeAd ad) {
                            try {
                                AdEventModel adEventModel = new AdEventModel();
                                // This is the same post the cached branch makes, so subscribers
                                // cannot tell a fresh load from a reuse.
                                adEventModel.eventName = chargeWallBduTag;
                                adEventModel.status = 0;
                                EventBus.getDefault().post(adEventModel);
                                // Clearing duLoading here lets the next loadDuAd call reuse this
                                // ad within the cache window.
                                duLoading = false;
                                // The stored time starts the cache window that isCacheValid checks
                                // on the next call.
                                PrefsHelper.putLong(AppKeys.getChargeBaiDuAdForLastTime, Calendar.getInstance().getTimeInMillis());
                                HashMap<String, String> param = new HashMap<>();
                                param.put("Value", "Event_Loaded");
                                FlurryAgent.logEvent("ChargeViewAd_BD", param);
                                EventLogger.logEventWithAttributes("ChargeViewAd_BD", param);
                            } catch (Throwable t) {
                            }
                        }

                        @Override
                        public void onClick(com.duapps.ad.DuNativeAd ad) {
                            try {
                                // Marking duLoading makes the next loadDuAd call request a new ad
                                // instead of showing the clicked one again.
                                duLoading = true;
                                AdEventModel adEventModel = new AdEventModel();
                                adEventModel.eventName = unlockViewTag;
                                EventBus.getDefault().post(adEventModel);
                            } catch (Throwable t) {
                            }
                        }
                    });
                    duAd.load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached only when isCacheValid passed, duAd exists and has loaded, and it has
                // not been clicked since loading; the ad is reused and subscribers are told it is
                // ready.
                AdEventModel adEventModel = new AdEventModel();
                adEventModel.eventName = chargeWallBduTag;
                adEventModel.status = 0;
                EventBus.getDefault().post(adEventModel);
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Value", "Event_Cache");
                    FlurryAgent.logEvent("ChargeViewAd_BD", param);
                    EventLogger.logEventWithAttributes("ChargeViewAd_BD", param);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Chooses one of three paths from the time of the last successful Facebook load and from
     * adClicked. Within cacheTime it reuses nativeAd; within 180 it reuses nativeAd and preloads
     * assetNativeAd; otherwise it requests a new ad. For example, with cacheTime 30, a call for
     * which isCacheValid fails at 30 but passes at 180 shows the old ad and starts a backup, and
     * the first call after that backup loads promotes it.
     */
    private void loadBatteryAd(final Context context) {
        // A preloaded backup ad becomes the current one
        if(assetLoaded){
            // The backup's own load wrote chargeLastTimeSuccessRequestTime, so after this swap the
            // cache checks below measure the promoted ad's age. adClicked is not cleared here, so
            // an earlier click still sends this call to loadFbAd.
            nativeAd=assetNativeAd;
            assetLoaded=false;
        }
        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();

        // Used only when there is no config. An empty id from the config is replaced again inside
        // loadFbAd and loadAssetAd.
        String adMobId = "FB_CHARGE_PLACEMENT_ID";
        if (configInfo == null) {
            adMobId = "FB_CHARGE_PLACEMENT_ID";
        } else {
            adMobId = configInfo.getaChargingViewADID();

        }

        // Defaults to 30 without config, like the duAd cache time.
        int cacheTime = 30;
        if (configInfo == null) {
            cacheTime=30;
        } else {
            cacheTime = configInfo.getaChargeCacheTime();
        }

        if (AppUtils.isCacheValid(AppKeys.chargeLastTimeSuccessRequestTime, cacheTime, null) && !adClicked && nativeAd != null && nativeAd.isAdLoaded()) {
            showCachedAd();
        } else if (AppUtils.isCacheValid(AppKeys.chargeLastTimeSuccessRequestTime, 180, null) && !adClicked && nativeAd != null && nativeAd.isAdLoaded()) {
            showCachedAd();
            // The backup loads in the background while the current ad stays shown.
            loadAssetAd(context,adMobId);
        } else {
            loadFbAd(context, adMobId);
        }
        try{
            HashMap<String, String> param = new HashMap<>();
            param.put("value", String.valueOf(cacheTime));
            FlurryAgent.logEvent("BatteryCacheTime", param);
            EventLogger.logEventWithAttributes("BatteryCacheTime", param);
            HashMap<String, String> idParam = new HashMap<>();
            idParam.put("value", adMobId);
            EventLogger.logEventWithAttributes("ChargeViewFBAd", idParam);
        }catch (Throwable t){}
    }

    /**
     * Relies on nativeAd being non-null, which both callers in loadBatteryAd check first. Its
     * listener is replaced so that a click on the reused ad still posts unlockViewTag and sets
     * adClicked. The load and error callbacks are empty because this ad has already loaded.
     */
    public void showCachedAd(){
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Cache");
            FlurryAgent.logEvent("ChargeViewAd_FB", param);
            EventLogger.logEventWithAttributes("ChargeViewAd_FB", param);
        } catch (Throwable t) {
        }
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

                try {
                    AdEventModel adEventModel = new AdEventModel();
                    adEventModel.eventName = unlockViewTag;
                    EventBus.getDefault().post(adEventModel);
                    adClicked=true;
                    HashMap<String, String> param = new HashMap<>();
                    param.put("lockNumber", String.valueOf(PrefsHelper.getInt("OpenTLockView", 0)));
                    FlurryAgent.logEvent("AD_Battery_onAdClicked_点击广告", param);
                    EventLogger.logEvent("AD_Battery_onAdClicked_点击广告");
                } catch (Throwable t) {
                }
            }

        });
        try {
            // Posting chargeWallFbTag with status 0 tells subscribers the ad is ready, exactly as
            // a fresh load does.
            AdEventModel adEventModel = new AdEventModel();
            adEventModel.eventName = chargeWallFbTag;
            adEventModel.status = 0;
            EventBus.getDefault().post(adEventModel);
        } catch (Throwable t) {
        }
    }

    /**
     * Drops the current ad reference and starts a new request for nativeAdPosID, falling back to
     * the fixed id when the argument is null or empty. Until the load finishes, getNativeAd
     * returns the new ad that has not loaded yet.
     */
    public void loadFbAd(final Context context, String nativeAdPosID) {
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (TextUtils.isEmpty(nativeAdPosID)) {
            nativeAdPosID = "FB_CHARGE_PLACEMENT_ID";
        }
        nativeAd = new NativeAd(context, nativeAdPosID);

        try {
            FlurryAgent.logEvent("AD_Battery_请求广告");
            EventLogger.logEvent("AD_Battery_请求广告");
            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Request");
            FlurryAgent.logEvent("ChargeViewAd_FB", param);
            EventLogger.logEventWithAttributes("ChargeViewAd_FB", param);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Failed");
                        FlurryAgent.logEvent("ChargeViewAd_FB", param);
                        EventLogger.logEventWithAttributes("ChargeViewAd_FB", param);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores a load result from an ad that a later loadFbAd call has since
                    // replaced, logging the mismatch instead of posting a ready event for it.
                    if (ad != nativeAd) {
                        FlurryAgent.logEvent("AD_BatteryViewDif_广告对象不一致");
                        EventLogger.logEvent("AD_BatteryViewDif_广告对象不一致");
                        return;
                    }
                    try {
                        AdEventModel adEventModel = new AdEventModel();
                        adEventModel.eventName = chargeWallFbTag;
                        adEventModel.status = 0;
                        EventBus.getDefault().post(adEventModel);
                        // A freshly loaded ad starts unclicked, which lets loadBatteryAd reuse it.
                        adClicked=false;
                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Loaded");
                        FlurryAgent.logEvent("ChargeViewAd_FB", param);
                        EventLogger.logEventWithAttributes("ChargeViewAd_FB", param);
                        // Recording the success time opens the cache window that loadBatteryAd
                        // checks.
                        PrefsHelper.putLong(AppKeys.chargeLastTimeSuccessRequestTime, Calendar.getInstance().getTimeInMillis());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        AdEventModel adEventModel = new AdEventModel();
                        adEventModel.eventName = unlockViewTag;
                        EventBus.getDefault().post(adEventModel);
                        adClicked=true;
                        HashMap<String, String> param = new HashMap<>();
                        param.put("lockNumber", String.valueOf(PrefsHelper.getInt("OpenTLockView", 0)));
                        FlurryAgent.logEvent("AD_Battery_onAdClicked_点击广告", param);
                        EventLogger.logEvent("AD_Battery_onAdClicked_点击广告");
                    } catch (Exception e) {

                    }
                }

            });

            nativeAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a backup into assetNativeAd without touching nativeAd and posts nothing on the
     * EventBus. It only sets assetLoaded, so that loadBatteryAd can promote the backup on its next
     * call.
     */
    private void loadAssetAd(final Context context,String nativeAdPosID){
        if (TextUtils.isEmpty(nativeAdPosID)) {
            nativeAdPosID = "FB_CHARGE_PLACEMENT_ID";
        }
        assetNativeAd=new NativeAd(context,nativeAdPosID);
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Request");
            FlurryAgent.logEvent(assetFbTag, param);
            EventLogger.logEventWithAttributes(assetFbTag, param);
            assetNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Failed");
                        FlurryAgent.logEvent(assetFbTag, param);
                        EventLogger.logEventWithAttributes(assetFbTag, param);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A result from an older backup request is ignored.
                    if (ad != assetNativeAd) {
                        return;
                    }
                    try {
                        assetLoaded=true;
                        // Shares this timestamp with loadFbAd, so the cache window restarts when
                        // the backup loads, before the backup is swapped in.
                        PrefsHelper.putLong(AppKeys.chargeLastTimeSuccessRequestTime, Calendar.getInstance().getTimeInMillis());
                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Loaded");
                        FlurryAgent.logEvent(assetFbTag, param);
                        EventLogger.logEventWithAttributes(assetFbTag, param);
                    } catch (Exception e) {
                    }
                }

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
     * Returns whatever ad is current, which can be null before the first load or an ad whose load
     * is still running.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
    /**
     * Returns the current duAd, which can be null before the first load or not loaded yet.
     */
    public com.duapps.ad.DuNativeAd getDuAd() {
        return duAd;
    }



}
