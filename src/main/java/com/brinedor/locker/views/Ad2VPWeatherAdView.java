package com.brinedor.locker.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.ad.WeatherViewAdManager;
import com.brinedor.locker.applock.model.AdEventModel;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather page's ad slot: a pager of up to two cards, the Facebook ad (A) and the DU ad (B),
 * filled from WeatherViewAdManager's "WeatherWallAd_FB"/"WeatherWallAd_BDU" events. After each
 * card is bound it posts "Ad2VPWeatherAdView" status 0, on which WeatherDetailView sizes the cards
 * and calls showAd.
 */
public class Ad2VPWeatherAdView extends ViewPager {

    public WallFBAdView adItemA;
    public WallBaiduAdView adItemB;

    private final List<View> pages = new ArrayList<>();

    public Ad2VPWeatherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adItemA = new WallFBAdView(context);
        adItemB = new WallBaiduAdView(context);
        setVisibility(INVISIBLE);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Requests the weather ads (or has the cached ones announced again); the cards fill as the
     * manager's events arrive.
     */
    public void release() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WeatherViewAdManager.getInstance().init(getContext());
    }

    public void showAd() {
        setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEventModel event) {
        if (TextUtils.isEmpty(event.eventName) || event.status != 0) {
            return;
        }
        if (event.eventName.equalsIgnoreCase("WeatherWallAd_FB")) {
            NativeAd ad = WeatherViewAdManager.getInstance().getNativeAd();
            if (ad == null) {
                return;
            }
            adItemA.bindNativeAd(ad);
            ad.registerViewForInteraction(adItemA.getLinAdContent());
            addPage(adItemA);
        } else if (event.eventName.equalsIgnoreCase("WeatherWallAd_BDU")) {
            DuNativeAd ad = WeatherViewAdManager.getInstance().getDuAd();
            if (ad == null) {
                return;
            }
            adItemB.bindAd(ad);
            addPage(adItemB);
        } else {
            return;
        }
        AdEventModel rendered = new AdEventModel();
        rendered.eventName = "Ad2VPWeatherAdView";
        rendered.status = 0;
        EventBus.getDefault().post(rendered);
    }

    private void addPage(View card) {
        if (!pages.contains(card)) {
            pages.add(card);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A pager has no height of its own: it takes the tallest card's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
