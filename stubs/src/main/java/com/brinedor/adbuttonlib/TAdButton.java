// Stand-in for the maker's ad-button library (ad service, not rebuilt here): a button showing one ad.
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows a framework placeholder icon; TAdButtonGroup hands it its ads. */
public class TAdButton extends ImageView {
    OnAdLoadedListener listener;
    AdInfo adInfo;

    public TAdButton(Context context) {
        this(context, null);
    }

    public TAdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.sym_def_app_icon);
    }

    public void setAdListener(int slot, OnAdLoadedListener listener) {
        this.listener = listener;
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(int slot, AdInfo adInfo);
    }
}
