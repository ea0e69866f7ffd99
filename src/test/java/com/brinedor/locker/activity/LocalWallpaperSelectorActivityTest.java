/*
 * Follows the local wallpaper flow. Opening the selector starts an image pick for result, and the
 * picked file is handed to the crop screen. A confirmed crop is saved as the theme wallpaper file
 * and announced by a toast and a broadcast. The tests play the system's part by feeding results
 * back with receiveResult, and native graphics mode lets bitmaps decode with real pixels. The
 * outcome arrives after the result call returns, so waitForToast polls until a toast appears.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.view.crop.SquareImageCropActivity;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class LocalWallpaperSelectorActivityTest extends RobolectricHost {

    private File applied;
    private LocalWallpaperSelectorActivity selector;
    private IntentForResult pick;

    @Before
    public void setUp() {
        applied = new File(ThemeFiles.getThemeFilePath("wallpaper.jpg"));
        // The file is removed first so the failure test can assert it was never written, and the
        // success test reads only the newly saved file.
        applied.delete();
        selector = Robolectric.setupActivity(LocalWallpaperSelectorActivity.class);
        pick = shadowOf(selector).getNextStartedActivityForResult();
    }

    private void waitForToast() throws Exception {
        // Runs up to 500 rounds of an idle plus a 20 ms sleep, about 10 seconds, and stops early
        // once any toast has been shown. It does not fail on timeout and leaves that to the toast
        // assertion that follows.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheWallpaper() throws Exception {
        assertEquals(3021, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File picture = new File(selector.getCacheDir(), "picked.png");
        // A copy of a bundled asset serves as the user's picture, which gives a known source pixel
        // to compare after the crop.
        BitmapFileUtils.copyAssetFile(selector, "theme_1/wallpaper.jpg", picture.getPath());
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        IntentForResult crop = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(3022, crop.requestCode);
        assertEquals(SquareImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(SquareImageCropActivity.class, crop.intent).setup().get();
        // The crop screen's controls are reached by child position rather than id, so a change to
        // that layout's nesting breaks this path.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        shadowOf(selector).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForToast();
        assertEquals(selector.getString(R.string.successful_use_theme), ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = BitmapFileUtils.loadBitmap(applied.getPath());
        assertEquals(BitmapFileUtils.loadBitmap(picture.getPath()).getPixel(0, 0), wallpaper.getPixel(0, 0));
        assertEquals(AppKeys.blurSuccessNotice, shadowOf(selector.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(selector.isFinishing());
    }

    @Test
    public void aCancelledPickOrANothingCroppedLeavesTheWallpaper() throws Exception {
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(selector.isFinishing());
        assertNull(shadowOf(selector).getNextStartedActivityForResult());

        selector = Robolectric.setupActivity(LocalWallpaperSelectorActivity.class);
        pick = shadowOf(selector).getNextStartedActivityForResult();
        // Nothing backs this content URI in the test, so the crop that follows returns no data and
        // the save is expected to fail.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // The crop handed no picture over.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitForToast();
        assertEquals(selector.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(applied.exists());
    }
}
