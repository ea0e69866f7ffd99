// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): the AdChoices badge.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A plain grey badge; the host view sizes and places it. */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // Only a grey square with no icon and no click action, unlike the Audience Network view,
        // which shows the AdChoices icon and opens its page on a tap.
        setBackgroundColor(Color.argb(160, 96, 96, 96));
    }
}
