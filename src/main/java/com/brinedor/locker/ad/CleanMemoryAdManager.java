/*
 * Requests one Facebook native ad for the clean-memory screen on each init call made with network
 * available, destroying any previous ad first. The placement id comes from the lock config, with a
 * fixed id used when the config or its value is missing or empty. A completed load posts an
 * AdEventModel named "CleanMemory_FB" with status 0 on the default EventBus, and a click posts
 * "unLockViewForCleanMemory". Request, failure and load are also logged under "CLeanMemory_FB".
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
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import org.greenrobot.eventbus.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class CleanMemoryAdManager {
    /**
     * Analytics event name; it differs from cleanMemoryTag only in letter case, and the two are
     * used for different purposes.
     */
    private final String cleanMemoryFbTag = "CLeanMemory_FB";
    /**
     * EventBus event name that subscribers match to learn that the ad has loaded.
     */
    private final String cleanMemoryTag = "CleanMemory_FB";
    /**
     * Lazily created shared instance that getInstance builds once under a class lock.
     */
    private static CleanMemoryAdManager instance = null;
    private NativeAd nativeAd;
    public static CleanMemoryAdManager getInstance() {
        if (instance == null) {
            synchronized (CleanMemoryAdManager.class) {
                if (instance == null) {
                    instance = new CleanMemoryAdManager();
                }
            }
        }
        return instance;
    }

    public CleanMemoryAdManager() {
    }


    /**
     * Does nothing when context is null or AppUtils.isNetworkAvailable returns false. Otherwise
     * each call starts a new request, even when an ad is already loaded.
     */
    public void init(Context context) {
        if(context!=null&&AppUtils.isNetworkAvailable(context)) {
            try {
                Fabric.with(context, new Crashlytics());
            } catch (Exception e) {
            }
            String nativeAdPosID = "FB_CLEAN_MEMORY_PLACEMENT_ID";
            LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
            if (configInfo == null) {
                nativeAdPosID = "FB_CLEAN_MEMORY_PLACEMENT_ID";
            } else {
                nativeAdPosID = configInfo.getaCleanMemoruInAdID();
            }
            // Covers a config that exists but returns a null or empty id.
            if (TextUtils.isEmpty(nativeAdPosID)) {
                nativeAdPosID = "FB_CLEAN_MEMORY_PLACEMENT_ID";
            }
            try {
                Fabric.with(context, new Crashlytics());
                HashMap<String, String> param = new HashMap<>();
                param.put("value", nativeAdPosID);
                EventLogger.logEventWithAttributes("CleanMemoryINViewFBAD", param);
            } catch (Exception e) {
            }

            // The previous ad is released before it is replaced.
            if (nativeAd != null) nativeAd.destroy();
            // Created after the old ad is destroyed, so only this object's callbacks pass the
            // check in onAdLoaded.
            nativeAd = new NativeAd(context, nativeAdPosID);
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("value", "Event_Request");
                FlurryAgent.logEvent(cleanMemoryFbTag, param);
                EventLogger.logEventWithAttributes(cleanMemoryFbTag, param);
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("value", "Event_Failed");
                            FlurryAgent.logEvent(cleanMemoryFbTag, param);
                            EventLogger.logEventWithAttributes(cleanMemoryFbTag, param);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // A callback from an ad already replaced by a later init call is dropped.
                        if (ad != nativeAd) {
                            return;
                        }
                        try {
                            AdEventModel adEventModel = new AdEventModel();
                            adEventModel.eventName = cleanMemoryTag;
                            adEventModel.status = 0;
                            EventBus.getDefault().post(adEventModel);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("value", "Event_Loaded");
                            FlurryAgent.logEvent(cleanMemoryFbTag, param);
                            EventLogger.logEventWithAttributes(cleanMemoryFbTag, param);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // A click only posts an event; nothing is logged for it.
                        AdEventModel adEventModel = new AdEventModel();
                        adEventModel.eventName = "unLockViewForCleanMemory";
                        EventBus.getDefault().post(adEventModel);
                    }

                });

                nativeAd.loadAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the latest ad, which may still be loading, or null before the first init with
     * network.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }


}
