/*
 * Shows a theme-list ad card that either renders a cached native ad held by ThemeListAdLoader or
 * falls back to a built-in image that opens a web page. loadAd picks between the two. It reads a
 * cache window from LockConfigManager. Only when that window is still valid and the loader holds a
 * loaded ad not flagged for refresh does it call bindNativeAd and show the ad layout; otherwise it
 * asks the loader for new ads and shows the local layout. Each branch logs a ThemeListAdShowType
 * event valued "facebook" or "local".
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.ad.ThemeListAdLoader;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.lockscreen.R;

import java.util.HashMap;

public class ThemeAdView extends FrameLayout {

    /**
     * Root of the native ad card; it is passed to registerViewForInteraction, so taps anywhere
     * inside it go to the ad, and loadAd toggles it against localAdLayout.
     */
    RelativeLayout adContentLayout;
    TextView titleView;
    TextView bodyView;
    SimpleDraweeView coverImage;
    Button ctaButton;
    /**
     * Image and layout of the fallback card shown when no usable cached ad exists.
     */
    SimpleDraweeView localImage;
    RelativeLayout localAdLayout;
    RelativeLayout imageLayout;
    /**
     * Disclosure view added by the previous bindNativeAd call, kept so the next bind can take it
     * out of imageLayout before adding a new one.
     */
    AdChoicesView adChoicesView;

    /**
     * Page opened through TWebRedirectViewActivity when the fallback image is tapped; the click
     * handler skips the launch if this is empty.
     */
    String clickUrl = "https://ad.apps.fm/-NUTnRSZEEYzPdliki9vBa5px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7oSloWzHbhJBVAZBWeEg-VR9Wocr9ZfI6ymdhudaZOgEK7TLzfTqRm2BjyVT4kc4Q";
    /**
     * Both constructors inflate the layout at once, so the view fields are set as soon as the
     * object exists.
     */
    public ThemeAdView(Context context) {
        super(context);
        initViews();
    }

    public ThemeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        // Inflating with attachToRoot true makes the layout a child of this FrameLayout, which is
        // why findViewById on this view finds the ids below.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_theme_ad, this, true);

        adContentLayout = (RelativeLayout) findViewById(R.id.lin_ad_content);
        titleView = (TextView) findViewById(R.id.native_ad_title);
        bodyView = (TextView) findViewById(R.id.native_ad_body);
        coverImage = (SimpleDraweeView) findViewById(R.id.native_ad_img);
        ctaButton = (Button) findViewById(R.id.native_ad_call_to_action);
        localImage =(SimpleDraweeView) findViewById(R.id.img_local);
        localAdLayout = (RelativeLayout) findViewById(R.id.lin_adlcoal_content);
        imageLayout = (RelativeLayout) findViewById(R.id.rel_img);
    }

    /**
     * Fills the card from the ad's texts and cover image, swaps in a new disclosure view and
     * registers the content layout for clicks. Any exception is caught and printed, so a failure
     * partway leaves the card partly filled. A cover that is null or has an empty URL leaves the
     * previous image in place.
     */
    public void bindNativeAd(NativeAd ad) {
        try {
            // Setting the Text
            ctaButton.setText(ad.getAdCallToAction());
            titleView.setText(ad.getAdTitle());
            bodyView.setText(ad.getAdBody());
            // Setting the ad cover image.
            NativeAd.Image adCoverImage = ad.getAdCoverImage();
            if (adCoverImage != null && !TextUtils.isEmpty(adCoverImage.getUrl())) {
                Uri uri = Uri.parse(adCoverImage.getUrl());
                coverImage.setImageURI(uri);
            }
            // Built for each bound ad, so it discloses the ad shown; the last one is removed. It is
            // 20x15 dp and pinned to the top-left of the image area; -1 is RelativeLayout.TRUE.
            imageLayout.removeView(adChoicesView);
            adChoicesView = new AdChoicesView(getContext(), ad, true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(TCommUtil.dip2px(getContext(), 20), TCommUtil.dip2px(getContext(),15));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            adChoicesView.setLayoutParams(layoutParams);
            imageLayout.addView(adChoicesView);

            // Wire up the View with the native ad, the whole ad content layout will be clickable
            ad.registerViewForInteraction(adContentLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadAd(){

        LockConfigInfo configInfo =  LockConfigManager.getInstance().getConfig();
        // The window defaults to 30 when no config exists. The unit is whatever
        // AppUtils.isCacheValid expects: minutes.
        int time=30;
        if (configInfo!=null){
             time=configInfo.getaThemeCacheTime();
        }

        // All four checks must hold for the ad branch: the time stored under getThemeAdForLastTime
        // is within the window, the loader has an ad, that ad reports isAdLoaded, and the loader
        // is not asking for a refresh. The null check comes before isAdLoaded so that call never
        // runs on a null ad.
        if(AppUtils.isCacheValid(AppKeys.getThemeAdForLastTime,time,getContext()) && ThemeListAdLoader.getInstance().getNativeAd() != null && ThemeListAdLoader.getInstance().getNativeAd().isAdLoaded() && !ThemeListAdLoader.getInstance().isNeedsRefresh()) {
            NativeAd nativeAd = ThemeListAdLoader.getInstance().getNativeAd();
            bindNativeAd(nativeAd);
            // Both branches set one layout VISIBLE and the other GONE, so exactly one card shows
            // after each call.
            adContentLayout.setVisibility(VISIBLE);
            localAdLayout.setVisibility(GONE);

            // Analytics errors are swallowed so logging cannot stop the card from showing.
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("value","facebook");
                EventLogger.logEventWithAttributes("ThemeListAdShowType",map);
            } catch (Throwable t) {

            }


        }else{
            // Starts a new load with LockerService.appContext rather than this view's context,
            // then shows the local card; the new ad is only picked up by a later loadAd call once
            // it is loaded.
            ThemeListAdLoader.getInstance().loadThemeListAds(LockerService.appContext);
            adContentLayout.setVisibility(GONE);
            localAdLayout.setVisibility(VISIBLE);
            localImage.setImageResource(R.drawable.pip_camera2);

            // Each fallback call sets a new listener in place of the old one.
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from whatever context this view
            // holds, and any launch error is dropped.
            localImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(clickUrl)) {
                        Intent webViewInent = new Intent(getContext(), TWebRedirectViewActivity.class);
                        webViewInent.putExtra("webUriString", clickUrl);
                        webViewInent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            getContext().startActivity(webViewInent);
                        } catch (Throwable e) {
                        }
                    }

                }
            });
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("value","local");
                EventLogger.logEventWithAttributes("ThemeListAdShowType",map);
            } catch (Throwable t) {

            }
        }
    }

    public ImageView getNativeAdImg() {
        return coverImage;
    }

    public ImageView getImgLocalAd() {
        return localImage;
    }

}
