package com.brinedor.locker.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.brinedor.locker.ad.MainWallAdLoader;
import com.brinedor.locker.applock.model.AdEventModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The main screen's ad card: a pager that takes the Facebook main-wall ad (adItemOne) and the DU
 * one (adItemTwo) as each loads. Every bound ad is announced as AdEventModel "Ad2VPMainView"
 * status 0, on which MainActivity sizes and shows the card.
 */
public class Ad2VPMainView extends FrameLayout {

    public WallFBAdView adItemOne;
    public WallBaiduAdView adItemTwo;

    private final ArrayList<View> pages = new ArrayList<>();
    private final PagerAdapter adapter = new PagerAdapter() {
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
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public Ad2VPMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adItemOne = new WallFBAdView(context);
        adItemTwo = new WallBaiduAdView(context);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Asks MainWallAdLoader for the main-wall ads; a cached ad is announced at once.
     */
    public void loadAd() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MainWallAdLoader.getInstance().loadAds(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdEvent(AdEventModel event) {
        if (event.eventName == null || event.status != 0) {
            return;
        }
        if (event.eventName.equalsIgnoreCase("MainWallAd_FB")) {
            NativeAd ad = MainWallAdLoader.getInstance().getFbAd();
            if (ad != null) {
                adItemOne.bindNativeAd(ad);
                ad.registerViewForInteraction(adItemOne.getLinAdContent());
                showPage(adItemOne);
            }
        } else if (event.eventName.equalsIgnoreCase("MainWallAd_BDU")) {
            DuNativeAd ad = MainWallAdLoader.getInstance().getDuAd();
            if (ad != null) {
                adItemTwo.bindAd(ad);
                showPage(adItemTwo);
            }
        }
    }

    private void showPage(View page) {
        if (!pages.contains(page)) {
            pages.add(page);
            adapter.notifyDataSetChanged();
        }
        AdEventModel shown = new AdEventModel();
        shown.eventName = "Ad2VPMainView";
        shown.status = 0;
        EventBus.getDefault().post(shown);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
