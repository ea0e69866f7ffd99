// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): a native ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * loadAd answers on the main looper: an empty placement id gives onError, any other a plain ad
 * (a title, one line of text, a framework placeholder image and call-to-action text).
 */
public class NativeAd implements Ad {
    private static final String PLACEHOLDER_IMAGE = "res:///" + android.R.drawable.ic_menu_gallery;

    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "NativeAd.loadAd " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Success depends only on the id being non-empty; the Audience Network SDK fetches
                // the ad over the network and can fail even for a valid id.
                loaded = !TextUtils.isEmpty(placementId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError());
                }
            }
        });
    }

    /** A destroyed ad reports nothing more and is no longer loaded. */
    public void destroy() {
        listener = null;
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        // Fixed text in this stub, where the Audience Network ad returns the title the server
        // sent.
        return loaded ? "Sample ad" : null;
    }

    public String getAdBody() {
        return loaded ? "A plain ad from the ad stand-in." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn more" : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(PLACEHOLDER_IMAGE) : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(PLACEHOLDER_IMAGE) : null;
    }

    /** A click on the view or any view inside it reports onAdClicked. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerViewForInteraction(group.getChildAt(i));
            }
        }
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
