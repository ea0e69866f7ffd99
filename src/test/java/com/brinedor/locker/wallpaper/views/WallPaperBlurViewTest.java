/*
 * Checks that WallPaperBlurView, inflated from weather_activity, shows the blurred wallpaper held
 * by WallpaperCache and switches to the new blurred bitmap when another wallpaper is set. Native
 * graphics mode makes bitmaps decode with real pixels, which the final colour check relies on.
 * apply copies a theme asset to the wallpaper path, registers it with WallpaperCache and returns
 * the decoded original for comparison.
 */
package com.brinedor.locker.wallpaper.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WallPaperBlurViewTest extends RobolectricHost {

    private static Bitmap apply(Activity activity, String asset) {
        String path = ThemeFiles.getThemeFilePath("wallpaper.jpg");
        BitmapFileUtils.copyAssetFile(activity, asset, path);
        WallpaperCache.setCurrentWallpaper(path, 28);
        return BitmapFileUtils.loadBitmap(path);
    }

    private static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void showsTheBlurredWallpaperAndFollowsEachNewOne() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        apply(activity, "theme_1/wallpaper.jpg");
        // As the weather screen and the guide put it in their layouts.
        activity.setContentView(R.layout.weather_activity);
        WallPaperBlurView view = activity.findViewById(R.id.blur_bg);
        view.refreshWallpaper();
        ImageView image = (ImageView) view.getChildAt(0);
        // assertSame requires the view to show the very bitmap object the cache holds, not a copy
        // of it.
        assertSame(WallpaperCache.getBlurWallpaper(), shown(image));

        // One solid colour per theme wallpaper: its blurred copy keeps it.
        Bitmap second = apply(activity, "theme_2/wallpaper.jpg");
        // The swap is asserted only after the main looper idles, so the view's update is expected
        // to run there and not inside apply itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(WallpaperCache.getBlurWallpaper(), shown(image));
        assertEquals(second.getPixel(18, 32), shown(image).getPixel(18, 32));
    }
}
