/*
 * Turns ad-load bus events into pager pages. show() subscribes this view to the bus and starts
 * loading. Each matching success event builds one ad view, wraps it, appends it to the list the
 * adapter reads, and then announces the new page. The view stays subscribed until it leaves the
 * window, so show() belongs once per attachment, because EventBus rejects registering the same
 * subscriber twice.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.locker.ad.AdManager;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.views.WallBaiduAdView;
import com.brinedor.locker.views.WallFBAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The lock overlay's ad pager. show() asks AdManager for the lock ads; each ad that loads becomes
 * a page (Facebook as leftAdView, DU as rightAdView, each in a FrameLayout page), and then
 * "Ad2WithViewpagerView" status 0 is posted so AppLockView shows and sizes the pager.
 */
public class Ad2WithViewpagerView extends ViewPager {

    /**
     * Null until that source's first success event; once set, it blocks a second page for the same
     * source.
     */
    public WallFBAdView leftAdView;
    public WallBaiduAdView rightAdView;

    /**
     * Backing list for the adapter; pages are only ever appended, so existing positions never
     * shift.
     */
    private final ArrayList<View> pages = new ArrayList<View>();

    public Ad2WithViewpagerView(Context context) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object for each page is the page view itself, because instantiateItem
                // returns that view.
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

    public void show() {
        EventBus.getDefault().register(this);
        AdManager.getInstance().loadAds(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEventModel event) {
        // Failure events (non-zero status) and unnamed events are dropped. This view also receives
        // its own "Ad2WithViewpagerView" announcement and skips it, because that name matches
        // neither ad.
        if (event.status != 0 || event.eventName == null) {
            return;
        }
        if (event.eventName.equalsIgnoreCase("LockViewAd_FB") && leftAdView == null) {
            leftAdView = new WallFBAdView(getContext());
            leftAdView.bindNativeAd(AdManager.getInstance().getLockAd());
            AdManager.getInstance().getLockAd().registerViewForInteraction(leftAdView);
            addPage(leftAdView);
        } else if (event.eventName.equalsIgnoreCase("LockViewAd_BDU") && rightAdView == null) {
            rightAdView = new WallBaiduAdView(getContext());
            rightAdView.bindAd(AdManager.getInstance().getBaiduAd());
            addPage(rightAdView);
        }
    }

    private void addPage(View adView) {
        FrameLayout page = new FrameLayout(getContext());
        page.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        pages.add(page);
        // The notify must follow the list change so the pager's count matches pages.size(). The
        // event is posted afterwards, so receivers see the new page already counted.
        getAdapter().notifyDataSetChanged();

        AdEventModel loaded = new AdEventModel();
        loaded.eventName = "Ad2WithViewpagerView";
        loaded.status = 0;
        EventBus.getDefault().post(loaded);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
