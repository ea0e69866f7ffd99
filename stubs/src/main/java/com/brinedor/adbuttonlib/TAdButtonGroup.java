// Stand-in for the maker's ad-button library (ad service, not rebuilt here): hands ads to the buttons.
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

/**
 * refreshAds gives every button a plain ad on the main looper, unless paused by then; a tap on a
 * button reports its ad's URL to the click listener.
 */
public class TAdButtonGroup {
    private static TAdButtonGroup instance;

    private final SparseArray<TAdButton> buttons = new SparseArray<>();
    private OnAdClickListener clickListener;
    private boolean paused;

    public static synchronized TAdButtonGroup getInstance(Context context) {
        if (instance == null) {
            instance = new TAdButtonGroup();
        }
        return instance;
    }

    public void init(Context context) {
        buttons.clear();
    }

    public void addAdButton(final TAdButton button, int slot) {
        buttons.put(slot, button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && button.adInfo != null) {
                    clickListener.onAdClick(button.adInfo.url);
                }
            }
        });
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        clickListener = listener;
    }

    public void refreshAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; !paused && i < buttons.size(); i++) {
                    TAdButton button = buttons.valueAt(i);
                    button.adInfo = new AdInfo("Sample app " + (buttons.keyAt(i) + 1), "about:blank");
                    if (button.listener != null) {
                        button.listener.onAdLoaded(buttons.keyAt(i), button.adInfo);
                    }
                }
            }
        });
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public interface OnAdClickListener {
        void onAdClick(String url);
    }
}
