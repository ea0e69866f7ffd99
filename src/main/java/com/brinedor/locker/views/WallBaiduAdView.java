/*
 * Fills a card from a DuNativeAd. initViews inflates view_baidu_wall_ad and finds the title, body,
 * image and call-to-action views, then bindAd copies the ad's fields into them.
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

import com.duapps.ad.DuNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.lockscreen.R;

/**
 * Ad card for a DuNativeAd ad. No click handling is set up here; getLinAdContent exposes the
 * content layout.
 */
public class WallBaiduAdView extends FrameLayout {

    /**
     * Child views found once in initViews and written by bindAd.
     */
    RelativeLayout adContentLayout;
    TextView titleView;
    TextView bodyView;
    SimpleDraweeView imageView;
    Button ctaButton;



    public WallBaiduAdView(Context context) {
        super(context);
        initViews();
    }

    public WallBaiduAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_baidu_wall_ad, this, true);

        adContentLayout = (RelativeLayout) findViewById(R.id.lin_ad_content);
        titleView = (TextView) findViewById(R.id.native_ad_title);
        bodyView = (TextView) findViewById(R.id.native_ad_body);
        imageView = (SimpleDraweeView) findViewById(R.id.native_ad_img);
        ctaButton = (Button) findViewById(R.id.native_ad_call_to_action);

    }

    /**
     * Each field is written only when the ad value is non-empty, so on a reused card an empty
     * value leaves the text or image from the previous bind in place rather than clearing it. Any
     * exception, including one from a null ad, is caught and printed.
     */
    public void bindAd(DuNativeAd ad) {
        try {
            // Setting the Text
            if(!TextUtils.isEmpty(ad.getCallToAction())){
                ctaButton.setText(ad.getCallToAction());
            }
            if(!TextUtils.isEmpty(ad.getTitle())){
                titleView.setText(ad.getTitle());
            }
            if(!TextUtils.isEmpty(ad.getShortDesc())){
                bodyView.setText(ad.getShortDesc());
            }

            if(!TextUtils.isEmpty(ad.getImageUrl())){
                Uri uri = Uri.parse(ad.getImageUrl());
                imageView.setImageURI(uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callers get the image and the content layout to adjust them or attach handlers themselves.
     */
    public SimpleDraweeView getNativeAdImg() {
        return imageView;
    }
    public RelativeLayout getLinAdContent() {
        return adContentLayout;
    }

    /**
     * Setting resource 0 removes the content layout's background; any error is ignored.
     */
    public void clearBackground(){
        try{
            adContentLayout.setBackgroundResource(0);
        }catch (Throwable t){

        }
    }

}
