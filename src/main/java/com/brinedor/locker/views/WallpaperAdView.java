/*
 * Shows a Facebook native ad in the wallpaper list, inflated from view_theme_ad. loadAd picks the
 * source: when the time check passes and WallpaperListAdManager holds a loaded ad not flagged for
 * reload, it calls bindAd with that ad, and otherwise it calls the manager's init. bindAd fills
 * the title, body, call-to-action and cover, swaps in a fresh AdChoicesView and registers the
 * content layout with the ad. Exceptions during binding are printed and swallowed.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.brinedor.locker.ad.WallpaperListAdManager;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.lockscreen.R;

public class WallpaperAdView extends FrameLayout {

    AdViewListener adViewListener;

    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    RelativeLayout    adContentLayout;
    TextView       titleText;
    TextView        bodyText;
    SimpleDraweeView coverImage;
    Button ctaButton;
    RelativeLayout imageLayout;
    AdChoicesView adChoicesView;


    public WallpaperAdView(Context context) {
        super(context);
        initViews();
    }

    public WallpaperAdView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both constructors call this. attachToRoot true makes the layout a child of this frame, so
     * the fields below are found inside it.
     */
    public void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_theme_ad,this,true);
        adContentLayout = (RelativeLayout)findViewById(R.id.lin_ad_content);
        titleText = (TextView)findViewById(R.id.native_ad_title);
        bodyText = (TextView)findViewById(R.id.native_ad_body);
        coverImage = (SimpleDraweeView)findViewById(R.id.native_ad_img);
        ctaButton = (Button)findViewById(R.id.native_ad_call_to_action);
        imageLayout = (RelativeLayout)findViewById(R.id.rel_img);
    }

    public void bindAd(NativeAd nativeAd){
        try {
            // The texts are set first, so an exception in a later step still leaves this ad's
            // texts on screen.
            ctaButton.setText(nativeAd.getAdCallToAction());
            titleText.setText(nativeAd.getAdTitle());
            bodyText.setText(nativeAd.getAdBody());

            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            // The cover is not cleared beforehand, so an ad without a cover URL keeps showing the
            // previous ad's image.
            if(adCoverImage != null && ! TextUtils.isEmpty(adCoverImage.getUrl())){
                Uri parse = Uri.parse(adCoverImage.getUrl());
                coverImage.setImageURI(parse);

            }

            // The AdChoicesView is built for each bound ad and replaces the last one.
            imageLayout.removeView(adChoicesView);
            adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            // Pinned to the top-left of imageLayout at 20 by 15 through TCommUtil.dip2px, and -1
            // is RelativeLayout.TRUE.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(TCommUtil.dip2px(getContext(),20),TCommUtil.dip2px(getContext(),15));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
            adChoicesView.setLayoutParams(layoutParams);
            imageLayout.addView(adChoicesView);
            // Registers adContentLayout with the native ad so the SDK handles taps on the card. It
            // runs last, after every view is filled.
            nativeAd.registerViewForInteraction(adContentLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Binds the cached ad while it is still usable, otherwise asks the manager to load a new one.
    public void loadAd(){
        LockConfigInfo config = LockConfigManager.getInstance().getConfig();
        // Falls back to 30 when no config is loaded. The value goes straight to
        // AppUtils.isCacheValid together with the theme-ad time key.
        int thatemCacheTime = 30;
        if(config != null){
            thatemCacheTime = config.getaThemeCacheTime();
        }
        boolean isaThemeOnOff = AppUtils.isCacheValid(AppKeys.getThemeAdForLastTime,
                thatemCacheTime, getContext());
        // All four checks must pass to reuse the cached ad: the time check, a non-null ad,
        // isAdLoaded, and no reload request. If any one fails, init is called instead and this
        // view is not bound on that path.
        if(isaThemeOnOff && WallpaperListAdManager.getInstance().getNativeAd() != null && WallpaperListAdManager.getInstance().getNativeAd().isAdLoaded()
                && !WallpaperListAdManager.getInstance().isNeedReload()){
            bindAd(WallpaperListAdManager.getInstance().getNativeAd());
        }else{
            WallpaperListAdManager.getInstance().init(getContext());
        }
    }

    /**
     * Returns the cover SimpleDraweeView, which is an ImageView subclass, so callers can reach the
     * cover image view directly.
     */
    public ImageView getNativeAdImg() {
        return coverImage;
    }

    public interface AdViewListener {
    }
}
