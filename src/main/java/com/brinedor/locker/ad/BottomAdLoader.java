/*
 * Requests one Facebook native ad for the bottom of the lock wallpaper and passes its load, click
 * and error outcomes to a single BottomAdListener. The singleton holds the newest NativeAd and the
 * listener. Each loadBottomAd call replaces the ad, and load or error callbacks from an earlier ad
 * are dropped by comparing them against the field. Every listener call is posted to the context's
 * main looper. Analytics events are logged along the way, and any failure while logging is
 * swallowed so it never stops the request.
 */
package com.brinedor.locker.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import java.util.HashMap;

public class BottomAdLoader {

    /**
     * Created lazily by getInstance. It holds the shared ad and listener state for every caller.
     */
    private static BottomAdLoader sInstance = null;
    private NativeAd nativeAd;
    /**
     * A single slot: setListener replaces any earlier listener. While it is null, outcomes are
     * only logged.
     */
    private BottomAdListener listener;

    public void setListener(BottomAdListener listener) {
        this.listener = listener;
    }

    /**
     * The second null check runs inside the class lock, so concurrent first calls build at most
     * one instance there.
     */
    public static BottomAdLoader getInstance() {
        if (sInstance == null) {
            synchronized (BottomAdLoader.class) {
                if (sInstance == null) {
                    sInstance = new BottomAdLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 加载底部 facebook 广告
     */
    public void loadBottomAd(final Context context) {
        // The request goes ahead only with a non-null context that AppUtils.canRequestAds accepts.
        // Either check failing returns before the current ad is replaced.
        if (context != null && !AppUtils.canRequestAds(context)){
            return;
        }
        if (context == null) {
            return;
        }
        // The placement id comes from the lock config when one exists. It falls back to the
        // built-in id when the config is missing or its id is null or empty.
        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
        String placementId = "FB_PLACEMENT_ID_LOCK_WALLPAPER";
        if (configInfo != null) {
            placementId = configInfo.getaLockWallpaperADID();
        }
        if (TextUtils.isEmpty(placementId)) {
            placementId = "FB_PLACEMENT_ID_LOCK_WALLPAPER";
        }
        // A logging failure is ignored so the ad request below still runs.
        try {
            HashMap<String, String> lockFBAdMap = new HashMap<>();
            lockFBAdMap.put("value", placementId);
            EventLogger.logEventWithAttributes("LockWallpaperFBAD", lockFBAdMap);
        } catch (Exception e) {

        }

        // Replacing the field makes any earlier request stale. Its callbacks are filtered out by
        // the identity checks in onAdLoaded and onError.
        nativeAd = new NativeAd(context, placementId);
        try {
            EventLogger.logEvent("AD_Bottom_equest_请求广告");
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(final Ad ad) {
                    // Only the ad currently in the field may report a load. A late callback from a
                    // replaced request logs a mismatch event and stops here.
                    if (ad != nativeAd) {
                        EventLogger.logEvent("AD_Bottom_ADDif_广告对象不一致");
                        return;
                    }
                    // Listener callbacks are posted to the context's main looper, so listeners may
                    // touch views. The listener field is read when the runnable runs, not when the
                    // callback arrives; the ad handed on is the one that passed the check.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) {
                                    listener.onAdLoaded((NativeAd) ad);
                                }
                                EventLogger.logEvent("AD_Bottom_onAdLoadedSuccess_广告加载成功");
                            } catch (Exception e) {

                            }
                        }
                    });

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // There is no identity check on clicks, so a click on any ad this loader
                    // created still reaches the current listener.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                HashMap<String, String> conversionDataMap = new HashMap<>();
                                // The stored open count, default 0, is attached as text. For
                                // example, a stored 5 is sent as lockNumber "5".
                                int openTLockCount = PrefsHelper.getInt("OpenTLockView", 0);
                                conversionDataMap.put("lockNumber", String.valueOf(openTLockCount));
                                EventLogger.logEventWithAttributes("AD_Bottom_onAdClicked_点击广告", conversionDataMap);
                            } catch (Exception e) {

                            }
                        }
                    });
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // As with loads, errors from a replaced ad are ignored, so a stale failure
                    // cannot report an error for a newer request.
                    if (ad != nativeAd) {
                        return;
                    }
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) {
                                    listener.onAdError();
                                }
                                EventLogger.logEvent("AD_Bottom_AdLoadedError_广告加载失败");
                            } catch (Exception e) {

                            }

                        }
                    });
                }
            });
            // Initiate a request to download an ad
            nativeAd.loadAd();
        } catch (Exception e) {
            // Failures while attaching the listener or starting the load are printed and
            // swallowed. The field still refers to the new ad, so callbacks from any earlier ad
            // stay filtered.
            e.printStackTrace();
        }
    }

    /**
     * Every method is called on the main looper of the context passed to loadBottomAd.
     */
    public interface BottomAdListener {
        void onAdLoaded(NativeAd ad);

        void onAdClicked();

        void onAdError();
    }

}
