// Stand-in for the Fabric SDK (crash-reporting service, not rebuilt here): logs to logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            // Only logs each kit's class name, unlike Fabric.with, which starts every kit and
            // returns the Fabric instance.
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }
}
