// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): a full-screen ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Loads like NativeAd: an empty placement id answers onError, any other answers onAdLoaded, both
 * posted to the main looper.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    public void loadAd() {
        Log.i("FacebookAds", "InterstitialAd.loadAd " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(InterstitialAd.this, new AdError());
                } else {
                    // Any non-empty id loads at once with no request, while the Audience Network
                    // SDK fetches an ad and can fail for other reasons.
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }
}
