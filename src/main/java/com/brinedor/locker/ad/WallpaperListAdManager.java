/*
 * Keeps one native ad for the wallpaper list, loaded through the Facebook Audience Network SDK and
 * shared through a single instance. init decides whether a new request is needed. It checks
 * network state, a cache lifetime read from the lock config, the stored time of the last
 * successful load and the needReload flag. requestAd builds the ad, attaches a listener and starts
 * loading. The listener feeds state back: a load stores the current time and clears needReload,
 * while an error or a click sets needReload so the next init fetches a fresh ad.
 */
package com.brinedor.locker.ad;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.HashMap;

public class WallpaperListAdManager {
    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static WallpaperListAdManager instance = null;

    private NativeAd nativeAd;

    /**
     * Analytics event name for Flurry and EventLogger; the ad itself is created with a separate id
     * in requestAd.
     */
    private final String placementName = "WallpaperListAd_FB";
    /**
     * Set by onError and onAdClicked and cleared by onAdLoaded, so a failed or clicked ad is
     * replaced on the next init even while its load time is still within the cache lifetime.
     */
    private boolean needReload = false;

    public WallpaperListAdManager() {

    }

    /**
     * The second null check inside the class lock stops two threads that both passed the first
     * check from each creating an instance.
     */
    public static WallpaperListAdManager getInstance() {
        if (instance == null) {
            synchronized (WallpaperListAdManager.class) {
                if (instance == null) {
                    instance = new WallpaperListAdManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            try {
                // Crash reporting is started before any ad work; a failure here is logged and does
                // not stop the ad request.
                Fabric.with(context, new Crashlytics());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            // Without a connection nothing is requested and any existing ad is kept as it is.
            if (TCommUtil.checkNetWorkConnection(context)) {
                LockConfigInfo themeModel = LockConfigManager.getInstance().getConfig();
                int timeout;
                // With no lock config the lifetime defaults to 30, in whatever unit
                // AppUtils.isCacheValid applies to the stored load time.
                if (themeModel == null) {
                    timeout = 30;
                } else {
                    timeout = themeModel.getaThemeCacheTime();
                }
                // Reload when the cached ad expired, is missing, not loaded, or was clicked/failed
                if (!AppUtils.isCacheValid(AppKeys.getThemeAdForLastTime, timeout, context) || nativeAd == null || !nativeAd.isAdLoaded() || needReload) {
                    requestAd(context);
                }
            }
        }
    }

    private void requestAd(Context context) {

        // The field is replaced before loading, so callbacks that arrive later for an older ad
        // fail the identity check in onAdLoaded.
        nativeAd = new NativeAd(context, "YOUR_FB_WALLPAPER_LIST_PLACEMENT_ID");

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Request");
            FlurryAgent.logEvent(placementName, param);
            EventLogger.logEventWithAttributes(placementName, param);

            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                    try {
                        needReload = true;
                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Failed");
                        FlurryAgent.logEvent(placementName, param);
                        EventLogger.logEventWithAttributes(placementName, param);
                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Rejects a load callback for an ad that is no longer the current field value,
                    // so its load time and flag are not recorded against the newer ad.
                    if (ad != nativeAd) {
                        FlurryAgent.logEvent("WallpaperListNativeAdDif_广告对象不一致");
                        EventLogger.logEvent("WallpaperListNativeAdDif_广告对象不一致");
                        return;
                    }
                    try {
                        // Stored under the same key that init passes to isCacheValid, which makes
                        // this load the start of the cache lifetime.
                        PrefsHelper.putLong(AppKeys.getThemeAdForLastTime, Calendar.getInstance().getTimeInMillis());
                        needReload = false;
                        HashMap<String, String> param = new HashMap<>();
                        param.put("value", "Event_Loaded");
                        FlurryAgent.logEvent(placementName, param);
                        EventLogger.logEventWithAttributes(placementName, param);
                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        needReload = true;
                        FlurryAgent.logEvent("WallpaperListAdClick_壁纸列表点击广告");
                        EventLogger.logEvent("WallpaperListAdClick_壁纸列表点击广告");
                    } catch (Exception ex) {

                    }
                }
            });

            // Results arrive later through the listener, so getNativeAd can return an ad that has
            // not finished loading; callers can check isAdLoaded.
            nativeAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null until init has made its first request.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Lets callers see that the current ad failed or was clicked and will be replaced on the next
     * init.
     */
    public boolean isNeedReload() {
        return needReload;
    }
}
