// Stand-in for the maker's ad-button library (ad service, not rebuilt here): checks a wall strategy.
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdStrategyUtils {
    private AdStrategyUtils() {
    }

    public static boolean isWallInfoValid(String wallInfo, Context context) {
        if (TextUtils.isEmpty(wallInfo)) {
            return false;
        }
        try {
            new JSONObject(wallInfo);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
