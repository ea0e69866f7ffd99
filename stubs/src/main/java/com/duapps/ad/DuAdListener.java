// Stand-in for the DU Ad Platform SDK (ad service, not rebuilt here): ad callbacks.
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError adError);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
