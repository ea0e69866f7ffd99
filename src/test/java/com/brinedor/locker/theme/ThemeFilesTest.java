/*
 * Checks that a downloaded theme is found in its own folder under the theme directory. With
 * currentThemeId set to the folder's id, the wallpaper path points into that folder and the theme
 * view draws its image decorations from files there. The files are deleted before the last
 * assertion, so the bitmap must already be decoded when the view is created.
 */
package com.brinedor.locker.theme;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;
import com.brinedor.locker.theme.views.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThemeFilesTest extends RobolectricHost {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the parent folders first; Files.copy throws if the target file already exists.
     */
    private static void write(InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        Files.copy(in, to.toPath());
    }

    @Test
    public void aDownloadedThemeIsReadAndDrawnFromItsFolderInTheThemeCache() throws Exception {
        File folder = new File(ThemeFiles.getThemeDirPath(), "theme_900");
        // conf.json names theme 900 and one image decoration whose filePath is relative to this
        // folder.
        write(new ByteArrayInputStream("{\"themeId\":900,\"decorateInfos\":[{\"type\":\"TImageInfo\",\"filePath\":\"band.png\"}]}"
                .getBytes("UTF-8")), new File(folder, "conf.json"));
        write(app.getAssets().open("password/icon_01.png"), new File(folder, "band.png"));
        write(app.getAssets().open("theme_5/wallpaper.jpg"), new File(folder, "wallpaper.jpg"));
        PrefsHelper.putInt(AppKeys.currentThemeId, 900);

        assertEquals(new File(folder, "wallpaper.jpg").getPath(), ThemeManager.getInstance().getCurrentWallpaperPath());
        ThemeBaseView view = ThemeViewFactory.createThemeView(app, ThemeManager.getInstance().getCurrentThemeInfo(), 360);
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        // The drawn bitmap's width is compared with 96, the width expected of the asset copied in
        // as band.png.
        assertEquals(96, ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap().getWidth());
    }
}
