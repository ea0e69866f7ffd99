/*
 * A full-screen translucent layer with one ad card centred in it, 20 dp in from each side. loadAd
 * only starts ToastAdLoader; showAd binds a loaded ad to the card and reveals it. The layer itself
 * is visible from the start and dims the screen before any ad arrives.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.ad.ToastAdLoader;

/**
 * The main screen's gift overlay: a dimmed full-size layer showing the toast ad card once it has
 * loaded. A tap on the dimmed part hides the layer.
 */
public class MainWallToastAdView extends FrameLayout {

    private final WallFBAdView2 adCard;

    public MainWallToastAdView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        adCard = new WallFBAdView2(context);
        // Stays hidden until showAd has an ad to bind.
        adCard.setVisibility(GONE);
        int margin = AppUtils.dpToPx(context, 20f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(margin, 0, margin, 0);
        addView(adCard, params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * The result comes back through MainActivity: "MainToastAd_FB" calls showAd,
     * "Close_Toast_Main" hides this layer.
     */
    public void loadAd() {
        ToastAdLoader.getInstance().initAds(getContext());
    }

    public void showAd(NativeAd ad) {
        // A null ad is ignored and the card stays hidden; registering the card hands its clicks to
        // the ad SDK.
        if (ad != null) {
            adCard.bindAd(ad);
            ad.registerViewForInteraction(adCard);
            adCard.setVisibility(VISIBLE);
        }
    }
}
