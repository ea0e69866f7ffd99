/*
 * Stateless helpers used across the app: launching packages, the Play Store and URLs, reading
 * network state and screen metrics, converting dp, setting immersive flags, building rects and
 * bitmaps, and comparing timestamps saved through PrefsHelper against a time window. Every launch
 * goes through the private startActivity, which adds the new-task flag for non-Activity contexts
 * and turns a missing handler into false.
 */
package com.brinedor.locker.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brinedor.locker.prefs.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for packages, the store, the network, screen sizes and time windows kept in
 * the "sysconfig" preferences.
 */
public class AppUtils {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String MARKET_PREFIX = "market://";
    private static final String WEB_MARKET_PREFIX = "https://play.google.com/store/apps/";

    /**
     * False for a null or empty name and for any package the PackageManager does not know.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package; flag 0 asks for no
        // extra details because only existence matters here.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike isAppInstalled, an unknown package is not caught here; the caller must handle
     * NameNotFoundException.
     */
    public static Drawable getAppIcon(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationIcon(packageName);
    }

    /**
     * This app's store page as a market:// link.
     */
    public static String getMarketUri(Context context) {
        return MARKET_PREFIX + "details?id=" + context.getPackageName();
    }

    /**
     * Opens a market:// link in the Play Store app. True when the store was started.
     */
    public static boolean openMarket(String marketUri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        // Limiting the intent to the Play Store package makes the launch fail on a device without
        // the store, so this returns false and the caller can use openWebMarket instead.
        intent.setPackage(PLAY_STORE_PACKAGE);
        return startActivity(context, intent);
    }

    /**
     * Opens the web page of a market:// link in the browser, for devices without the store.
     */
    public static void openWebMarket(String marketUri, Context context) {
        String url = marketUri;
        if (url != null && url.startsWith(MARKET_PREFIX)) {
            url = WEB_MARKET_PREFIX + url.substring(MARKET_PREFIX.length());
        }
        openUrl(url, context);
    }

    public static void openUrl(String url, Context context) {
        // The launch result is dropped, so a device with no browser is silently ignored.
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean startActivity(Context context, Intent intent) {
        // Without FLAG_ACTIVITY_NEW_TASK, starting from an application or service context throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No activity can handle the intent; this is reported as false instead of being
            // thrown.
            return false;
        }
    }

    /**
     * The gift button opens an ad, so it shows only when ads can be requested.
     */
    public static boolean shouldShowGift(Context context) {
        return canRequestAds(context);
    }

    /**
     * Ads are requested only with a network connection.
     */
    public static boolean canRequestAds(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A null result means there is no active network; isConnected is false while the network
        // is still connecting.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True while the time in ms stored under prefKey is less than the given minutes old. A key
     * never written counts as expired. The context is not needed (callers may pass null).
     */
    public static boolean isCacheValid(String prefKey, int minutes, Context context) {
        // A missing key reads as 0, so the age equals the whole current epoch time and the cache
        // is stale. Example: minutes 30 gives a window of 1,800,000 ms, so a time saved 10 minutes
        // ago (600,000 ms) is still valid.
        long last = PrefsHelper.getLong(prefKey, 0);
        return System.currentTimeMillis() - last < minutes * 60 * 1000L;
    }

    /**
     * True when the time in ms stored under prefKey is at least the given hours old, or absent.
     */
    public static boolean isIntervalElapsed(String prefKey, int hours, Context context) {
        long last = PrefsHelper.getLong(prefKey, 0);
        // Example: hours 24 gives 86,400,000 ms, so a time saved 25 hours ago has elapsed. The
        // test is >=, so an age exactly equal to the interval counts as elapsed, unlike the strict
        // < in isCacheValid.
        return System.currentTimeMillis() - last >= hours * 60 * 60 * 1000L;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 11 dp at density 1.5 is
        // 16.5, plus 0.5 is 17.0, giving 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own dimension by name; getIdentifier returns 0 when it does not
        // exist, and the height is then taken as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Screens less than 600 dp tall get the compact pattern panel.
     */
    public static boolean isSmallScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density gives dp, measured in the current orientation. Example: 1280
        // px at density 2 is 640 dp, which is not small; 1024 px at density 2 is 512 dp, which is
        // small.
        return metrics.heightPixels / metrics.density < 600;
    }

    /**
     * True when the device has no hardware menu and back keys, so the system draws a navigation
     * bar.
     */
    public static boolean hasNavigationBar(Context context) {
        // Both keys must be absent; a device with either key counts as having no navigation bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Re-applies the lock screen's full-screen immersive flags (the system drops them when a bar
     * is revealed or focus changes).
     */
    public static void applyWindowFlags(View view) {
        // Sticky immersive mode lets a swipe show the bars briefly before they hide again. The
        // LAYOUT flags let content extend under the bars, and LAYOUT_STABLE keeps the insets
        // unchanged while the bars come and go.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * The short weekday name of the date in the default locale, e.g. "Mon".
     */
    public static String getWeekName(Date date) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe and
        // the default locale may change between calls.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
    }

    /**
     * A rect from its left-top corner and its size.
     */
    public static RectF makeRect(float left, float top, float width, float height) {
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * A rect from its centre and its size.
     */
    public static RectF makeCenteredRect(float centerX, float centerY, float width, float height) {
        // Example: centre (50, 50) with size 20 by 10 gives left 40, top 45, right 60 and bottom
        // 55.
        return new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size.
     * Null gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable whose bitmap is null falls through and is drawn like any other
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1; clamping to 1 still gives a valid 1 by 1
        // bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they stay changed after this call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
