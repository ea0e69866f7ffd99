/*
 * Renders a Facebook NativeAd into the view_ad_after_clean layout. initViews finds the title,
 * body, cover image, icon and call-to-action views, and bindNativeAd fills them from the ad. This
 * class registers no views for interaction and adds no disclosure view.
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

import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.lockscreen.R;

public class WallFBAdForMemoryView extends FrameLayout {

    RelativeLayout adContentLayout;
    TextView titleView;
    TextView bodyView;
    SimpleDraweeView coverImage;

    SimpleDraweeView iconView;

    Button ctaButton;


    public WallFBAdForMemoryView(Context context) {
        super(context);
        initViews();
    }

    /**
     * This card also has the two-argument constructor, which is the one LayoutInflater calls when
     * the view is declared in XML.
     */
    public WallFBAdForMemoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WallFBAdForMemoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ad_after_clean, this, true);

        adContentLayout = (RelativeLayout) findViewById(R.id.lin_ad_content);
        titleView = (TextView) findViewById(R.id.native_ad_title);
        bodyView = (TextView) findViewById(R.id.native_ad_body);
        coverImage = (SimpleDraweeView) findViewById(R.id.native_ad_img);
        iconView = (SimpleDraweeView) findViewById(R.id.native_ad_icon);
        ctaButton = (Button) findViewById(R.id.native_ad_call_to_action);

    }


    /**
     * Texts are set unconditionally, while the cover and icon load only when the ad gives an image
     * with a non-empty URL; otherwise those views keep what they showed before. An exception is
     * printed and stops the remaining steps, so an error on the cover also skips the icon.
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

            // Setting the ad icon.
            final NativeAd.Image adIcon = ad.getAdIcon();
            if (adIcon != null && !TextUtils.isEmpty(adIcon.getUrl())) {
                Uri uri = Uri.parse(adIcon.getUrl());
                iconView.setImageURI(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
