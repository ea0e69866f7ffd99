package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.lockscreen.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import org.greenrobot.eventbus.EventBus;

/**
 * The lock screen's pull-down native ad: an ad card over a handle. The lock screen keeps it
 * collapsed above the top and moves it while the handle is dragged (onAdTouch, then onAdDragEnd on
 * release). A loaded ad is reported through onAdVisibilityChanged(true), a failed one through
 * false; a click on the card posts unLockViewForDragView.
 */
public class AdView extends LinearLayout {

    public interface AdTouchListener {
        void onAdTouch(View view);

        void onAdDragEnd();

        void onAdVisibilityChanged(boolean visible);
    }

    private AdTouchListener listener;
    private final WallFBAdView2 adCard;
    private NativeAd nativeAd;

    public AdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int margin = AppUtils.dpToPx(context, 10);
        adCard = new WallFBAdView2(context);
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        cardParams.setMargins(margin, margin, margin, 0);
        addView(adCard, cardParams);

        TextView handle = new TextView(context);
        handle.setText(R.string.ad_handle);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        handle.setBackgroundColor(0x99000000);
        LayoutParams handleParams = new LayoutParams(AppUtils.dpToPx(context, 64), AppUtils.dpToPx(context, 24));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(handle, handleParams);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        listener.onAdTouch(AdView.this);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        listener.onAdDragEnd();
                    }
                }
                return true;
            }
        });
    }

    public void setAdViewTouchLisener(AdTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for a new ad when ads may be requested, unless a loaded one was requested within the
     * drag-wall cache time (config, 180 minutes without one).
     */
    public void requestAd() {
        Context context = getContext();
        if (!AppUtils.canRequestAds(context)) {
            return;
        }
        LockConfigInfo config = LockConfigManager.getInstance().getConfig();
        int cacheMinutes = config != null ? config.getAdmobDragWallCacheTime() : 180;
        if (nativeAd != null && nativeAd.isAdLoaded()
                && AppUtils.isCacheValid(AppKeys.requestAdForAdViewLastTime, cacheMinutes, context)) {
            return;
        }
        String placementId = config != null ? config.getaDragWallViewADID() : null;
        if (TextUtils.isEmpty(placementId)) {
            placementId = "YOUR_FB_PLACEMENT_ID_DRAG_VIEW";
        }
        PrefsHelper.putLong(AppKeys.requestAdForAdViewLastTime, System.currentTimeMillis());
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // A later request replaced this one.
                if (ad != nativeAd) {
                    return;
                }
                adCard.bindAd(nativeAd);
                nativeAd.registerViewForInteraction(adCard);
                if (listener != null) {
                    listener.onAdVisibilityChanged(true);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (ad == nativeAd && listener != null) {
                    listener.onAdVisibilityChanged(false);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdEventModel event = new AdEventModel();
                event.eventName = "unLockViewForDragView";
                EventBus.getDefault().post(event);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The lock page is in view again: an ad is asked for when none is loaded.
     */
    public void onLockPageShown() {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            requestAd();
        }
    }

    /**
     * The ad has been pulled fully into view.
     */
    public void onAdShown() {
        EventLogger.logEvent("DragWallAd_Show");
    }
}
