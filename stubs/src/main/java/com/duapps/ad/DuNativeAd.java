// Stand-in for the DU Ad Platform SDK (ad service, not rebuilt here): a native ad.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duapps.ad.base.DuAdNetwork;

/**
 * load answers on the main looper: onError until DuAdNetwork.init has run, otherwise a plain ad
 * (a title, one line of text, a framework placeholder image and call-to-action text).
 */
public class DuNativeAd {
    private static final String PLACEHOLDER_IMAGE = "res:///" + android.R.drawable.ic_menu_gallery;

    private final int pid;
    private DuAdListener listener;
    private boolean loaded;

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i("DuAds", "DuNativeAd.load " + pid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = DuAdNetwork.isInitialized();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(DuNativeAd.this);
                } else {
                    listener.onError(DuNativeAd.this, new AdError());
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getTitle() {
        return loaded ? "Sample ad" : null;
    }

    public String getShortDesc() {
        return loaded ? "A plain ad from the ad stand-in." : null;
    }

    public String getImageUrl() {
        return loaded ? PLACEHOLDER_IMAGE : null;
    }

    public String getCallToAction() {
        return loaded ? "Learn more" : null;
    }
}
