// Stand-in for the DU Ad Platform SDK (ad service, not rebuilt here): start-up with the placement list.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

public final class DuAdNetwork {
    private static boolean initialized;

    private DuAdNetwork() {
    }

    public static void init(Context context, String jsonConfig) {
        Log.i("DuAdNetwork", "init " + jsonConfig);
        initialized = true;
    }

    /** Whether init has run; DuNativeAd fails its loads before that. */
    public static boolean isInitialized() {
        return initialized;
    }
}
