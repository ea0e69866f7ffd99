/*
 * Pattern flavour of ThemeZipDownloader. download starts or joins the shared download for the
 * theme id, and readTheme runs on the main thread once the zip is unpacked, turning conf.json into
 * the theme's view info and settling the icon and background names. One shared instance is made on
 * first use, under a lock.
 */
package com.brinedor.locker.applock.view.download;

import android.text.TextUtils;

import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternViewInfo;

import java.io.File;

/**
 * Downloads a pattern theme from its zipUrl. The zip holds conf.json (the theme's numberInfo,
 * keyed by AppLockPatternViewInfo's field names, node images given as bare file names), those
 * images, wallpaper.jpg (or the file bgImagePath names) and the icon under the file name that ends
 * its iconUrl.
 */
public class PatternThemeDownloader extends ThemeZipDownloader<AppLockPatternThemeInfo> {

    public interface DownloadListener extends ThemeZipDownloader.Listener<AppLockPatternThemeInfo> {
    }

    private static PatternThemeDownloader instance;

    public static synchronized PatternThemeDownloader getInstance() {
        if (instance == null) {
            instance = new PatternThemeDownloader();
        }
        return instance;
    }

    public void download(AppLockPatternThemeInfo info, DownloadListener listener) {
        start(info, info.themeId, info.zipUrl, listener);
    }

    @Override
    protected boolean readTheme(AppLockPatternThemeInfo info, File folder) {
        // The defaults fill in whatever conf.json leaves out; null means the file is missing or
        // not valid JSON, which the caller reports as a finish with null.
        AppLockPatternViewInfo numberInfo = readConfig(folder, AppLockPatternViewInfo.class,
                AppLockPatternViewInfo.createDefaultPatternViewInfo());
        if (numberInfo == null) {
            return false;
        }
        // Bare image names are looked up in password_theme_<themeId>.
        numberInfo.themeId = info.themeId;
        info.numberInfo = numberInfo;
        info.fromType = 0;
        info.iconUrl = fileName(info.iconUrl);
        // A background name the server already gave is kept; only a null or empty one falls back
        // to the zip's wallpaper.jpg.
        if (TextUtils.isEmpty(info.bgImagePath)) {
            info.bgImagePath = "wallpaper.jpg";
        }
        return true;
    }
}
