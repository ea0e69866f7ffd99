/*
 * Loads a Facebook interstitial ad when init is called with a connected network, and sets
 * LockerApplication.ready at that point. Each load destroys the previous interstitial and attaches
 * a listener that only logs "Displayed", "onError", "onAdLoaded" or "onAdClicked" under
 * "ThemebackAd_FB" through EventLogger. "Request" is logged right after loadAd is called, and no
 * EventBus events are posted.
 */
package com.brinedor.locker.ad;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InterstitialAdManager {
    private final String themebackFbTag="ThemebackAd_FB";
    private static InterstitialAdManager instance=null;
    private InterstitialAd interstitialAd;
    /**
     * Single shared instance, created once under a class lock.
     */
    public static InterstitialAdManager getInstance(){
        if(instance==null){
            synchronized (InterstitialAdManager.class){
                if(instance==null){
                    instance=new InterstitialAdManager();
                }
            }
        }
        return instance;
    }
    public InterstitialAdManager(){

    }

    /**
     * Needs a non-null context. Crashlytics is started first, and a failure to start it is only
     * reported.
     */
    public void init(Context context){
        if(context!=null) {
            WeakReference<Context> wsContext=new WeakReference<Context>(context);
            if(wsContext!=null&&wsContext.get()!=null) {
                try {
                    Fabric.with(wsContext.get(), new Crashlytics());
                }catch (Exception e){
                    Crashlytics.logException(e);
                }
                // Uses TCommUtil's connection check; without a connection, neither the ready flag
                // nor a load happens.
                boolean isNetworkConnected = TCommUtil.checkNetWorkConnection(wsContext.get());
                if (isNetworkConnected) {

                    try {
                        // The flag is set before the load starts, so it does not depend on the ad
                        // loading.
                        LockerApplication.ready = true;
                    }catch (Throwable t){}
                    loadInterstitial(wsContext.get());
                }
            }
        }
    }


    private void loadInterstitial(final Context context) {
        if(context!=null) {
            // Each call replaces the previous interstitial, which is destroyed first, so it
            // reports nothing more.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            String adPosID = "";
            interstitialAd = new InterstitialAd(context, adPosID);

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                        try{
                            HashMap<String,String> params=new HashMap<>();
                            params.put("value","Displayed");
                            EventLogger.logEventWithAttributes(themebackFbTag,params);
                        }catch (Throwable t){}
                    }

                    // Dismissal is neither logged nor acted on.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try{
                            HashMap<String,String> params=new HashMap<>();
                            params.put("value","onError");
                            EventLogger.logEventWithAttributes(themebackFbTag,params);
                        }catch (Throwable t){}
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try{
                            HashMap<String,String> params=new HashMap<>();
                            params.put("value","onAdLoaded");
                            EventLogger.logEventWithAttributes(themebackFbTag,params);
                        }catch (Throwable t){}
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        try{
                            HashMap<String,String> params=new HashMap<>();
                            params.put("value","onAdClicked");
                            EventLogger.logEventWithAttributes(themebackFbTag,params);
                        }catch (Throwable t){}
                    }
                });

                // "Request" is logged after loadAd returns; if loadAd throws, the outer catch
                // skips that log.
                interstitialAd.loadAd();
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("value", "Request");
                    EventLogger.logEventWithAttributes(themebackFbTag, params);
                }catch (Throwable t){}
            }catch (Throwable t){}
        }
    }
}
