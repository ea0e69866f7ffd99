// Stand-in for the maker's ad-button library (ad service, not rebuilt here): the ad strategy.
package com.brinedor.adbuttonlib.model;

import android.content.Context;
import android.util.Log;

/** The first load in a process takes a plain wall strategy; there is none before it. */
public final class FotoAdStrategy {
    private static String madWallInfo = "";

    private FotoAdStrategy() {
    }

    public static synchronized void loadStrategyOnceOnStartRemoved(Context context) {
        if (madWallInfo.isEmpty()) {
            Log.i("FotoAdStrategy", "loadStrategyOnceOnStartRemoved");
            madWallInfo = "{\"wall\":\"plain\"}";
        }
    }

    public static synchronized String getMadWallInfo() {
        return madWallInfo;
    }
}
