/*
 * Keeps one Facebook native ad for the theme list, requested by loadThemeListAds and read through
 * getNativeAd. No bus events are posted; results show only through the ad object, needsRefresh and
 * analytics. The placement depends on whether the user has opened the main activity more times
 * than the configured new-user count. A new request is made unless the stored load time is within
 * the configured cache window, the ad is loaded and needsRefresh is clear.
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
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

public class ThemeListAdLoader {

    private static ThemeListAdLoader sInstance = null;
    /**
     * Name for this loader's request, load and failure analytics events.
     */
    private final String themeListTag = "ThemeListAd_FB";
    private NativeAd nativeAd;
    /**
     * Set on any error or click and cleared on a successful load. While it is true,
     * loadThemeListAds requests a new ad even inside the cache window.
     */
    private boolean needsRefresh = false;


    /**
     * The second null check runs inside the class lock, so concurrent first calls build at most
     * one instance there.
     */
    public static ThemeListAdLoader getInstance() {
        if (sInstance == null) {
            synchronized (ThemeListAdLoader.class) {
                if (sInstance == null) {
                    sInstance = new ThemeListAdLoader();
                }
            }
        }
        return sInstance;
    }

    public void loadThemeListAds(Context context) {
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

        // Without a connection the method returns before classifying the user, so no user-status
        // or NewUserCount events are logged either.
        if (!TCommUtil.checkNetWorkConnection(contextWeakReference.get())) {
            return;
        }

        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
        int newUserCount = 3;
        if (configInfo != null) {
            newUserCount = configInfo.getNewUserCount();
        }

        String targetAdId = "FB_PLACEMENT_ID_THEME_LIST";
        if (configInfo != null) {
            targetAdId = configInfo.getaThemeListADID();
        }
        if (TextUtils.isEmpty(targetAdId)) {
            targetAdId = "FB_PLACEMENT_ID_THEME_LIST";
        }

        // Old users have a stored open count strictly greater than newUserCount. For example, with
        // the default of 3, a count of 4 is old and a count of 3 is new.
        if (PrefsHelper.getInt(AppKeys.openMainActivityNumber, 0) > newUserCount) {
            try {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("value", "old");
                EventLogger.logEventWithAttributes("ThemeListUserStatus", eventValue);

                HashMap<String, String> eventValue1 = new HashMap<>();
                eventValue1.put("value", targetAdId);
                EventLogger.logEventWithAttributes("ThemeListViewFBAd", eventValue1);
            } catch (Throwable e) {

            }

        } else {
            //新用户
            if (configInfo != null) {
                // New users get the config's new-user id. It falls back to the built-in new-user
                // id when the config is missing or the id is empty.
                targetAdId = configInfo.getaThemeListNewUserAdID();
            } else {
                targetAdId = "FB_PLACEMENT_ID_THEME_LIST_NEW_USER";
            }
            if (TextUtils.isEmpty(targetAdId)) {
                targetAdId = "FB_PLACEMENT_ID_THEME_LIST_NEW_USER";
            }
            try {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("value", "new");
                EventLogger.logEventWithAttributes("ThemeListUserStatus", eventValue);

                HashMap<String, String> eventValue1 = new HashMap<>();
                eventValue1.put("value", targetAdId);
                EventLogger.logEventWithAttributes("ThemeListViewFBAd_NEW", eventValue1);
            } catch (Throwable e) {

            }

        }
        // The cache window passed to isCacheValid: 30 unless the lock config supplies its own.
        Integer themeAdCacheTime = 30;
        if (configInfo != null) {
            themeAdCacheTime = configInfo.getaThemeCacheTime();
        }

        // The empty branch keeps the current ad. For example, an ad loaded within the window and
        // not clicked or failed since is kept, while any failed check, including needsRefresh,
        // starts a new request.
        if (AppUtils.isCacheValid(AppKeys.getThemeAdForLastTime, themeAdCacheTime, contextWeakReference.get())
                && nativeAd != null && nativeAd.isAdLoaded() && !needsRefresh) {
        } else {
            requestAd(contextWeakReference.get(), targetAdId);
        }
        //公布用户分类
        try {
            HashMap<String, String> eventValue2 = new HashMap<>();
            eventValue2.put("value", String.valueOf(newUserCount));
            EventLogger.logEventWithAttributes("NewUserCount", eventValue2);
        } catch (Throwable e) {

        }

    }

    /**
     * Replacing the field means only the new ad can pass the load identity check. needsRefresh
     * stays unchanged until this request reports back.
     */
    private void requestAd(Context context, String adUnitID) {
        nativeAd = new NativeAd(context, adUnitID);

        try {
            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("value", "Event_Request");
            //Flurry
            FlurryAgent.logEvent(themeListTag, eventValue);
            EventLogger.logEventWithAttributes(themeListTag, eventValue);
            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad != nativeAd) {
                        EventLogger.logEvent("ThemeListNativeAdDif_广告对象不一致");
                        return;
                    }
                    try {
                        // Stamping the time starts the cache window that lets later calls keep
                        // this ad.
                        PrefsHelper.putLong(AppKeys.getThemeAdForLastTime, Calendar.getInstance().getTimeInMillis());
                        needsRefresh = false;
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("value", "Event_Loaded");
                        EventLogger.logEventWithAttributes(themeListTag, eventValue);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        needsRefresh = true;
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("value", "Event_Failed");
                        EventLogger.logEventWithAttributes(themeListTag, eventValue);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        needsRefresh = true;
                    } catch (Exception e) {

                    }
                }
            });


            // Initiate a request to download an ad
            nativeAd.loadAd();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Lets callers see that the held ad failed or was clicked, and so will be replaced on the next
     * load call.
     */
    public boolean isNeedsRefresh() {
        return needsRefresh;
    }
}
