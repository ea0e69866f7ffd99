/*
 * Loads one Facebook native ad for the clean-memory exit view. Its placement id comes from one of
 * three config values, chosen by a variant number that is drawn once and stored in preferences.
 * Each init call with network available assigns the variant if needed, resolves and logs the id
 * and the variant label, destroys any previous ad and starts a new request. A completed load posts
 * an AdEventModel named "CleanMemoryOut_FB" with status 0 on the default EventBus, while request,
 * failure and load are logged under "CLeanMemoryOut_FB".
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
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import org.greenrobot.eventbus.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Random;

public class CleanMemoryOutAdManager {
    /**
     * Analytics name; it differs from the EventBus name cleanMemoryOutTag only in letter case.
     */
    private final String cleanMemoryOutFbTag = "CLeanMemoryOut_FB";
    private final String cleanMemoryOutTag = "CleanMemoryOut_FB";
    private static CleanMemoryOutAdManager instance = null;
    private NativeAd nativeAd;
    // Picks the ad variant once and keeps it for later launches
    private void assignRandomAdType(){
        // Draws only while the flag is unset. After the first draw both preference values stay, so
        // later calls keep the same variant.
        if(!PrefsHelper.getBoolean(AppKeys.hasRandomForCleanMemoryOutAd,false)){
            Random r=new Random();
            // nextInt(5) yields 0 to 4 with equal chance. 0 selects variant A and 1 selects
            // variant B, while 2, 3 and 4 all select the third id, which so gets about three draws
            // in five.
            int type=r.nextInt(5);
            PrefsHelper.putInt(AppKeys.cleanMemoryOutTypeAd,type);
            PrefsHelper.putBoolean(AppKeys.hasRandomForCleanMemoryOutAd,true);
        }

    }
    public static CleanMemoryOutAdManager getInstance() {
        if (instance == null) {
            synchronized (CleanMemoryOutAdManager.class) {
                if (instance == null) {
                    instance = new CleanMemoryOutAdManager();
                }
            }
        }

        return instance;
    }

    public CleanMemoryOutAdManager() {
    }


    /**
     * Nothing happens without a context and network. An exception inside the try, including one
     * from the config lookup, leaves nativeAdPosID at whatever value it held by then, and the
     * request still goes ahead.
     */
    public void init(Context context) {
        if(context!=null&&AppUtils.isNetworkAvailable(context)) {
            String nativeAdPosID = "";
            try {
                assignRandomAdType();
                LockConfigInfo configInfo = LockConfigManager.getInstance().getConfig();
                // The -1 default applies only if no value was stored, and like 2 to 4 it takes the
                // last branch.
                int adType = PrefsHelper.getInt(AppKeys.cleanMemoryOutTypeAd, -1);
                HashMap<String, String> param = new HashMap<>();
                // For example, a stored type of 3 fails both checks and lands in the last branch,
                // which reads getaCleanMemoryOutADID and logs the label "Lcoal".
                if (adType == 0) {
                    if (configInfo == null) {
                        nativeAdPosID = "";
                    } else {
                        nativeAdPosID = configInfo.getaCleanMemoryOutADA();
                    }
                    if (TextUtils.isEmpty(nativeAdPosID)) {
                        nativeAdPosID = "";
                    }
                    param.put("value", "A");
                } else if (adType == 1) {
                    if (configInfo == null) {
                        nativeAdPosID = "";
                    } else {
                        nativeAdPosID = configInfo.getaCleanMemoryOutADB();
                    }
                    if (TextUtils.isEmpty(nativeAdPosID)) {
                        nativeAdPosID = "";
                    }
                    param.put("value", "B");
                } else {
                    if (configInfo == null) {
                        nativeAdPosID = "";
                    } else {
                        nativeAdPosID = configInfo.getaCleanMemoryOutADID();
                    }
                    if (TextUtils.isEmpty(nativeAdPosID)) {
                        nativeAdPosID = "";
                    }
                    param.put("value", "Lcoal");
                }
                Fabric.with(context, new Crashlytics());
                HashMap<String, String> param2 = new HashMap<>();
                param2.put("value", nativeAdPosID);
                EventLogger.logEventWithAttributes("CleanMemoryViewFBAD", param2);
                // param carries the variant label chosen above, and param2 carries the resolved
                // id.
                EventLogger.logEventWithAttributes("CleanMemoryAdType",param);

            } catch (Exception e) {
            }

            // The previous ad is released before it is replaced.
            if (nativeAd != null) nativeAd.destroy();
            nativeAd = new NativeAd(context, nativeAdPosID);
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("value", "Event_Request");
                FlurryAgent.logEvent(cleanMemoryOutFbTag, param);
                EventLogger.logEventWithAttributes(cleanMemoryOutFbTag, param);
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("value", "Event_Failed");
                            FlurryAgent.logEvent(cleanMemoryOutFbTag, param);
                            EventLogger.logEventWithAttributes(cleanMemoryOutFbTag, param);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Drops a callback from an ad that a later init call has replaced.
                        if (ad != nativeAd) {
                            return;
                        }
                        try {
                            AdEventModel adEventModel = new AdEventModel();
                            adEventModel.eventName = cleanMemoryOutTag;
                            adEventModel.status = 0;
                            EventBus.getDefault().post(adEventModel);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("value", "Event_Loaded");
                            FlurryAgent.logEvent(cleanMemoryOutFbTag, param);
                            EventLogger.logEventWithAttributes(cleanMemoryOutFbTag, param);
                        } catch (Exception e) {
                        }
                    }

                    // Clicks post nothing here, unlike the clean-memory ad.
                    @Override
                    public void onAdClicked(Ad ad) {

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
