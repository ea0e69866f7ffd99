package com.brinedor.locker.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeFilesTest extends RobolectricHost {

    private final Application app = RuntimeEnvironment.getApplication();

    private void copyAsset(String asset, File to) throws Exception {
        to.getParentFile().mkdirs();
        InputStream in = app.getAssets().open(asset);
        FileOutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }

    @Test
    public void aDownloadedThemeIsReadAndDrawnFromItsFolderInTheThemeCache() throws Exception {
        File folder = new File(ThemeFiles.getThemeDirPath(), "theme_900");
        folder.mkdirs();
        FileOutputStream conf = new FileOutputStream(new File(folder, "conf.json"));
        conf.write("{\"themeId\":900,\"decorateInfos\":[{\"type\":\"TImageInfo\",\"filePath\":\"band.png\"}]}".getBytes("UTF-8"));
        conf.close();
        copyAsset("password/icon_01.png", new File(folder, "band.png"));
        copyAsset("theme_5/wallpaper.jpg", new File(folder, "wallpaper.jpg"));
        PrefsHelper.putInt(AppKeys.currentThemeId, 900);

        assertTrue(ThemeManager.getInstance().isLocalTheme(900));
        assertEquals(new File(folder, "wallpaper.jpg").getPath(), ThemeManager.getInstance().getCurrentWallpaperPath());
        ThemeBaseView view = ThemeViewFactory.createThemeView(app, ThemeManager.getInstance().getCurrentThemeInfo(), 360);
        Bitmap band = ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        assertEquals(96, band.getWidth());
    }

    @Test
    public void loadsAssetsAbsoluteFilesAndNothingForAMissingPath() throws Exception {
        assertEquals(36, ThemeFiles.loadThemeBitmap(app, "theme_5", "asset:///theme_5/wallpaper.jpg").getWidth());
        File file = new File(app.getFilesDir(), "picked.png");
        copyAsset("password/icon_01.png", file);
        assertEquals(96, ThemeFiles.loadThemeBitmap(app, "", file.getPath()).getWidth());
        assertNull(ThemeFiles.loadThemeBitmap(app, "theme_5", "nothing.png"));
        assertNull(ThemeFiles.loadThemeBitmap(app, "theme_5", ""));
        assertFalse(ThemeFiles.fileExists(ThemeFiles.getThemeDirPath()));
        assertFalse(ThemeFiles.themeFileExists("theme_5/conf.json"));
    }
}
