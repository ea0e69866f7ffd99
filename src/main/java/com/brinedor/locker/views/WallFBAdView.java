/*
 * Renders a Facebook NativeAd into view_wall_ad. initViews finds the text, cover, button and
 * image-area views. bindNativeAd fills them and adds a disclosure view to the image area.
 * getLinAdContent and getNativeAdImg expose views to callers, and ctaButton is public for direct
 * access. This class does no click registration.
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

public class WallFBAdView extends FrameLayout {

    RelativeLayout adContentLayout;
    TextView titleView;
    TextView bodyView;
    SimpleDraweeView coverImage;
    public Button ctaButton;

    /**
     * Created on the first bind only; later binds keep this view, which was built with the first
     * ad passed in.
     */
    AdChoicesView adChoicesView;
    RelativeLayout imageLayout;

    public WallFBAdView(Context context) {
        super(context);
        initViews();
    }

    public WallFBAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wall_ad, this, true);

        adContentLayout = (RelativeLayout) findViewById(R.id.lin_ad_content);
        titleView = (TextView) findViewById(R.id.native_ad_title);
        bodyView = (TextView) findViewById(R.id.native_ad_body);
        coverImage = (SimpleDraweeView) findViewById(R.id.native_ad_img);
        ctaButton = (Button) findViewById(R.id.native_ad_call_to_action);
        imageLayout = (RelativeLayout) findViewById(R.id.rel_img);
    }

    /**
     * Texts are always replaced, but the cover only when the ad supplies a non-empty URL. The
     * disclosure view is added once, at 20x15 dp in the top-left of the image area; the -1 passed
     * to addRule is RelativeLayout.TRUE. Exceptions are caught and printed.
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
            if(adChoicesView == null) {
                adChoicesView = new AdChoicesView(getContext(), ad, true);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(TCommUtil.dip2px(getContext(), 20), TCommUtil.dip2px(getContext(),15));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                adChoicesView.setLayoutParams(layoutParams);
                imageLayout.addView(adChoicesView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public SimpleDraweeView getNativeAdImg() {
        return coverImage;
    }
    public RelativeLayout getLinAdContent() {
        return adContentLayout;
    }

    /**
     * Removes the content layout's background by setting resource 0; errors are ignored.
     */
    public void clearBackground(){
        try{
            adContentLayout.setBackgroundResource(0);
        }catch (Throwable t){

        }
    }

}
