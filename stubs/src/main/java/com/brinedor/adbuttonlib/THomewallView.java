// Stand-in for the maker's ad-button library (ad service, not rebuilt here): the home ad wall.
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Holds the ad view it is given, or a plain house-ad card when asked to show its own wall. */
public class THomewallView extends FrameLayout {
    private int adPosition;

    public THomewallView(Context context) {
        this(context, null);
    }

    public THomewallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void addAdView(View adView) {
        removeAllViews();
        addView(adView);
    }

    public void showWall(boolean show) {
        TextView card = new TextView(getContext());
        card.setText("Sample ad " + adPosition);
        card.setGravity(Gravity.CENTER);
        card.setTextColor(Color.DKGRAY);
        card.setBackgroundColor(Color.LTGRAY);
        addAdView(card);
    }

    public void showAd(boolean show) {
        showWall(show);
    }

    public void onAdInReterund(boolean show) {
        showWall(show);
    }
}
