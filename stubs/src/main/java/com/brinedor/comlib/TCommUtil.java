// Small working replacement of the maker's comlib TCommUtil (not served here), written from its callers: locale, screen, network and package helpers.
package com.brinedor.comlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class TCommUtil {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True when the active network is connected. */
    public static boolean checkNetWorkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The country of the default locale, e.g. "CN" or "US"; "" when it has none. */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean WTIsChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Chinese as written in Taiwan, Hong Kong and Macao. */
    public static boolean WTIsTraditionalChinese() {
        String country = Locale.getDefault().getCountry();
        return WTIsChinese() && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    public static boolean WTIsSimpleChinese() {
        return WTIsChinese() && !WTIsTraditionalChinese();
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's own package name. */
    public static String getAppPackageNames(Context context) {
        return context.getPackageName();
    }
}
