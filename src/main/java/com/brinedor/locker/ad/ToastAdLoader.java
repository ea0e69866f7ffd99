/*
 * Requests a fresh Facebook native ad for the main toast on every initAds call that has a usable
 * context and is allowed by AppUtils.canRequestAds. There is no cache or reuse. The newest ad is
 * held in the singleton for getNativeAd, and only its load callback is filtered by identity. The
 * placement id comes from the lock config, with a built-in fallback.
 */
package com.brinedor.locker.ad;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Loads the main toast native ad. It has no listener; outcomes go out as AdEventModel objects
 * posted on the default EventBus, tagged "MainToastAd_FB" on load and "Close_Toast_Main" on error or click.
 */
public class ToastAdLoader {

    private static ToastAdLoader sInstance = null;
    private final String placementTag = "MainToastAd_FB";
    /**
     * The newest toast ad. Each request replaces it, and only this instance may report a load.
     */
    private NativeAd nativeAd;

    /**
     * The second null check runs inside the class lock, so concurrent first calls build at most
     * one instance there.
     */
    public static ToastAdLoader getInstance() {
        if (sInstance == null) {
            synchronized (ToastAdLoader.class) {
                if (sInstance == null) {
                    sInstance = new ToastAdLoader();
                }
            }
        }
        return sInstance;
    }

    public void initAds(Context context) {
        if (context == null) {
            return;
        }
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        try {
            Fabric.with(contextWeakReference.get(), new Crashlytics());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // When requests are refused, nothing is requested and no event is posted, so the toast
        // gets neither a load nor a close event.
        if (AppUtils.canRequestAds(contextWeakReference.get())) {
            loadToastAd(contextWeakReference.get());
        }
    }

    private void loadToastAd(final Context context) {
        // Uses the config's toast id when a config exists. It falls back to the built-in id when
        // the config is missing or the id is null or empty.
        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
        String placementId = "FB_PLACEMENT_ID_MAIN_TOAST";
        if (configInfo != null) {
            placementId = configInfo.getaWallMainToastAdID();
        }

        if (TextUtils.isEmpty(placementId)) {
            placementId = "FB_PLACEMENT_ID_MAIN_TOAST";
        }

        try {
            HashMap<String, String> mainToastEventValue = new HashMap<>();
            // This first event records the resolved placement under the key "Value", while the
            // request, load and failure events use "value".
            mainToastEventValue.put("Value", placementId);
            EventLogger.logEventWithAttributes(placementTag, mainToastEventValue);
            // A new ad is created on every call, so a still-pending earlier request becomes stale
            // for the load check below.
            nativeAd = new NativeAd(context, placementId);
            HashMap<String, String> requestEvent = new HashMap<>();
            requestEvent.put("value", "Event_Request");
            EventLogger.logEventWithAttributes(placementTag, requestEvent);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(final Ad ad) {
                    if (ad != nativeAd) {
                        EventLogger.logEvent("MainToastAd_FB_广告对象不一致");
                        return;
                    }
                    try {
                        AdEventModel eventModel = new AdEventModel();
                        eventModel.eventName = "MainToastAd_FB";
                        // Status 0 marks a loaded ad. Receivers then read it through getNativeAd.
                        eventModel.status = 0;
                        org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("value", "Event_Loaded");
                        EventLogger.logEventWithAttributes(placementTag, eventValue);
                    } catch (Exception e) {

                    }


                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        // The close event sets only its name; its status is left as AdEventModel
                        // provides it. Errors are not identity-checked, so a stale ad's failure
                        // also posts a close.
                        AdEventModel eventModel = new AdEventModel();
                        eventModel.eventName = "Close_Toast_Main";
                        org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("value", "Event_Failed");
                        EventLogger.logEventWithAttributes(placementTag, eventValue);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click also posts the close event, so the toast is dismissed once the user
                    // taps the ad.
                    AdEventModel eventModel = new AdEventModel();
                    eventModel.eventName = "Close_Toast_Main";
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);
                }
            });
            nativeAd.loadAd();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null before the first request, and the newest instance afterwards, which may still
     * be loading or may have failed.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

}
