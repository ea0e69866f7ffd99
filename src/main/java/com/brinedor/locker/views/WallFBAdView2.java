/*
 * Shows one Facebook native ad as a card inflated from view_wall_ad_2. Each constructor inflates
 * the layout and caches its child views, and bindAd then copies the ad's call-to-action, title,
 * body, icon and cover into those views. Images are loaded into Fresco SimpleDraweeViews from
 * their URLs. The AdChoicesView is created on the first bind and then kept. Any exception while
 * binding is printed and swallowed, which can leave the card partly filled.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockscreen.R;

public class WallFBAdView2 extends FrameLayout {

    RelativeLayout  adContentLayout;
    TextView       titleText;
    TextView        bodyText;
    SimpleDraweeView coverImage;
    Button ctaButton;
    RelativeLayout imageLayout;
    AdChoicesView adChoicesView;


    public WallFBAdView2(Context context) {
        super(context);
        initViews();
    }

    public WallFBAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WallFBAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * attachToRoot true makes the inflated layout a child of this frame, so the findViewById calls
     * below search inside it. Every constructor calls this, so the fields are set before bindAd
     * runs.
     */
    public void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wall_ad_2,this,true);
        adContentLayout = (RelativeLayout)findViewById(R.id.lin_ad_content);
        titleText = (TextView)findViewById(R.id.native_ad_title);
        bodyText = (TextView)findViewById(R.id.native_ad_body);
        coverImage = (SimpleDraweeView)findViewById(R.id.native_ad_img);
        iconImage = (SimpleDraweeView)findViewById(R.id.native_ad_icon);
        ctaButton = (Button)findViewById(R.id.native_ad_call_to_action);
        imageLayout = (RelativeLayout)findViewById(R.id.rel_img);
    }

    SimpleDraweeView iconImage;
    public void bindAd(NativeAd nativeAd){
        try {
            // Clears the previous cover first, so an ad with no cover URL shows an empty cover
            // rather than the last ad's image.
            coverImage.setImageBitmap(null);

            ctaButton.setText(nativeAd.getAdCallToAction());
            titleText.setText(nativeAd.getAdTitle());
            bodyText.setText(nativeAd.getAdBody());

            NativeAd.Image adIcon = nativeAd.getAdIcon();
            // The icon and the cover are each skipped when the image or its URL is null or empty.
            // The icon is never cleared, so the previous ad's icon stays in that case.
            if(adIcon != null && ! TextUtils.isEmpty(adIcon.getUrl())){
                Uri parse = Uri.parse(adIcon.getUrl());
                iconImage.setImageURI(parse);
            }
            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            if(adCoverImage != null && ! TextUtils.isEmpty(adCoverImage.getUrl())){
                Uri parse = Uri.parse(adCoverImage.getUrl());
                coverImage.setImageURI(parse);
            }


            // Only created while null, so the AdChoicesView built for the first bound ad stays for
            // every later bind. It is pinned to the top-left of imageLayout at 20 by 15 through
            // TCommUtil.dip2px, and -1 is RelativeLayout.TRUE.
            if(adChoicesView == null){
                adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(TCommUtil.dip2px(getContext(),20),TCommUtil.dip2px(getContext(),15));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                adChoicesView.setLayoutParams(layoutParams);
                imageLayout.addView(adChoicesView);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
