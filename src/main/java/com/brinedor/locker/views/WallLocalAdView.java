/*
 * Holds the views of a locally built wall ad card. Each constructor inflates view_wall_ad_local
 * into this frame and caches the content layout, title, body, image, icon and button. The class
 * sets no content itself, but its package-private fields let classes in this package reach those
 * views.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class WallLocalAdView extends FrameLayout {

    RelativeLayout    adContentLayout;
    TextView       titleText;
    TextView        bodyText;
    ImageView imageView;
    Button ctaButton;

    ImageView iconView;


    public WallLocalAdView(Context context) {
        super(context);
        initViews();
    }

    public WallLocalAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WallLocalAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout a child of this frame, so findViewById
     * finds its views here. All three constructors call this, so the fields are ready once
     * construction ends.
     */
    public void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wall_ad_local,this,true);
        adContentLayout = (RelativeLayout)findViewById(R.id.lin_ad_content);
        titleText = (TextView)findViewById(R.id.native_ad_title);
        bodyText = (TextView)findViewById(R.id.native_ad_body);
        imageView = (ImageView)findViewById(R.id.native_ad_img);
        iconView = (ImageView)findViewById(R.id.native_ad_icon);
        ctaButton = (Button)findViewById(R.id.native_ad_call_to_action);
    }
}
