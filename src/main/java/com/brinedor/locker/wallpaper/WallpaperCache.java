/*
 * Holds two kinds of state: the per-instance wallpaper list fetched by requestWallpapers, and
 * static bitmaps for the set wallpaper and its blurred copy. setCurrentWallpaper fills the bitmaps
 * and writes the blurred copy to the theme folder. The getters reload from those files when the
 * memory copy is missing or recycled. The bitmaps are static and shared by the whole process,
 * apart from the singleton.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content server's wallpaper list, and the lock-screen wallpaper the user set: kept in memory
 * with a blurred copy for the screens drawn over it, and read back from the theme folder after a
 * restart.
 */
public class WallpaperCache {

    private static final String WALLPAPER_FILE = "wallpaper.jpg";
    private static final String BLUR_FILE = "wallpaper_blur.jpg";

    /**
     * Created lazily by the synchronized getInstance, so one instance exists per process.
     */
    private static WallpaperCache instance;
    private static Bitmap wallpaper;
    private static Bitmap blurWallpaper;

    /**
     * The last non-empty list the server returned.
     */
    public ArrayList<WallpaperModel> wallpaperList = new ArrayList<>();

    public interface WallpaperLoadCallback {
        void onLoaded(boolean success);
    }

    public static synchronized WallpaperCache getInstance() {
        if (instance == null) {
            instance = new WallpaperCache();
        }
        return instance;
    }

    private static String getWallpaperListUrl() {
        // The CDN host switches on a "CN" country code, compared without regard to case; the path
        // is the same for both.
        return String.format("https://%s/locker/password/wallpaper_list.json",
                "cdn." + (TCommUtil.getCountryCode().equalsIgnoreCase("CN") ? "dl.lockerapp-cn.example" : "dl.lockerapp.example"));
    }

    /**
     * Fetches the list (20-second timeout). Success means it held at least one wallpaper; a
     * failure keeps the previous list.
     */
    public void requestWallpapers(final WallpaperLoadCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        client.get(getWallpaperListUrl(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ArrayList<WallpaperModel> list = parseWallpapers(response);
                if (!list.isEmpty()) {
                    // An empty parse result does not replace the list, so the last good list
                    // survives a bad reply.
                    wallpaperList = list;
                }
                callback.onLoaded(!list.isEmpty());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads are needed: one gets a JSON error body, the other a
                // non-JSON one, and each reports failure.
                callback.onLoaded(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onLoaded(false);
            }
        });
    }

    /**
     * Reads {"status":1,"data":[{"thumb_url","pic_url","category"}, ...]}; any other status gives
     * an empty list.
     */
    private static ArrayList<WallpaperModel> parseWallpapers(JSONObject response) {
        ArrayList<WallpaperModel> list = new ArrayList<>();
        // A missing response, a status other than 1 or a missing "data" array gives an empty list,
        // which the caller treats as failure.
        JSONArray data = response != null && response.optInt("status") == 1 ? response.optJSONArray("data") : null;
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Entries that are not JSON objects are skipped. optString gives "" for a missing key,
            // so no field is ever null.
            if (item != null) {
                WallpaperModel model = new WallpaperModel();
                model.thumb_url = item.optString("thumb_url");
                model.pic_url = item.optString("pic_url");
                model.category = item.optString("category");
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Makes the picture at path the current wallpaper, blurs a copy with blurRadius, saves it
     * beside the wallpaper and broadcasts NOTICE_WALLPAPER_BLUR_SUCEESS. An unreadable file
     * changes nothing.
     */
    public static void setCurrentWallpaper(String path, int blurRadius) {
        Bitmap bitmap = BitmapFileUtils.loadBitmap(path);
        if (bitmap == null) {
            return;
        }
        Context context = LockerApplication.getAppContext();
        // Blurred before either static field changes, so both fields are replaced together.
        Bitmap blurred = BlurUtils.blur(context, bitmap, blurRadius);
        wallpaper = bitmap;
        blurWallpaper = blurred;
        try {
            FileOutputStream out = new FileOutputStream(ThemeFiles.getThemeFilePath(BLUR_FILE));
            blurred.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // A failed write is only printed; the in-memory bitmaps are already set and the
            // broadcast still goes out.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Receivers redraw with the new blurred copy from getBlurWallpaper.
        context.sendBroadcast(new Intent(AppKeys.blurSuccessNotice));
    }

    /**
     * The wallpaper set last, or null when none was ever set.
     */
    public static Bitmap getCachedWallpaper() {
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and read from the
        // file again.
        if (wallpaper == null || wallpaper.isRecycled()) {
            wallpaper = BitmapFileUtils.loadBitmap(ThemeFiles.getThemeFilePath(WALLPAPER_FILE));
        }
        return wallpaper;
    }

    /**
     * The blurred copy of the wallpaper set last, or null when none was ever set.
     */
    public static Bitmap getBlurWallpaper() {
        if (blurWallpaper == null || blurWallpaper.isRecycled()) {
            blurWallpaper = BitmapFileUtils.loadBitmap(ThemeFiles.getThemeFilePath(BLUR_FILE));
        }
        return blurWallpaper;
    }
}
