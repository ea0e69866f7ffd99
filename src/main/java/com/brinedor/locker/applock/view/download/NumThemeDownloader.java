/*
 * Number-pad flavour of ThemeZipDownloader. download starts the shared download for the theme id,
 * or hands a running one the new listener, and readTheme runs on the main thread once the zip is
 * unpacked, turning conf.json into the theme's numberInfo. One shared instance is made on first
 * use, under a lock.
 */
package com.brinedor.locker.applock.view.download;

import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;
import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;

import java.io.File;

/**
 * Downloads a number-pad theme from its zipUrl. The zip holds conf.json (the theme's numberInfo,
 * keyed by AppLockNumberViewInfo's field names, image paths given as bare file names), the images
 * it names, wallpaper.jpg and the icon under the file name that ends its iconUrl.
 */
public class NumThemeDownloader extends ThemeZipDownloader<AppLockNumThemeInfo> {

    public interface DownloadListener extends ThemeZipDownloader.Listener<AppLockNumThemeInfo> {
    }

    private static NumThemeDownloader instance;

    public static synchronized NumThemeDownloader getInstance() {
        if (instance == null) {
            instance = new NumThemeDownloader();
        }
        return instance;
    }

    public void download(AppLockNumThemeInfo info, DownloadListener listener) {
        start(info, info.themeId, info.zipUrl, listener);
    }

    @Override
    protected boolean readTheme(AppLockNumThemeInfo info, File folder) {
        // The defaults fill in whatever conf.json leaves out; null means the file is missing or
        // not valid JSON, which the caller reports as a finish with null.
        AppLockNumberViewInfo numberInfo = readConfig(folder, AppLockNumberViewInfo.class,
                AppLockNumberViewInfo.createDefaultThemeNumberViewInfo());
        if (numberInfo == null) {
            return false;
        }
        // Bare image names are looked up in password_theme_<themeid>.
        for (AppLockNumberIndicatorInfo indicatorInfo : numberInfo.indicatorInfos) {
            // Every indicator and button gets the downloaded theme's id, so their images resolve
            // in this theme's folder.
            indicatorInfo.themeid = info.themeId;
        }
        for (AppLockNumberButtonInfo buttonInfo : numberInfo.numberInfos) {
            buttonInfo.themeid = info.themeId;
        }
        info.numberInfo = numberInfo;
        info.fromType = 0;
        // Example: an iconUrl whose path ends in /icons/n1.png becomes n1.png, the name of the
        // icon file in the unpacked folder.
        info.iconUrl = fileName(info.iconUrl);
        return true;
    }
}
