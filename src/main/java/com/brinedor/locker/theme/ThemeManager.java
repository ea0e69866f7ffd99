/*
 * Lists and resolves lock-screen themes from a lazily created single instance. getThemeList merges
 * the built-in definitions with every parseable theme folder in the theme cache.
 * getCurrentThemeInfo and getCurrentWallpaperPath read the stored current id and, through
 * isLocalTheme, prefer a downloaded copy over the assets. The instance also holds the
 * recommended-app list that callers fill and search by id.
 */
package com.brinedor.locker.theme;

import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.views.model.ThemeInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The lock-screen themes. Built-in themes (DefaultThemes) are defined by the assets
 * theme_<id>/conf.json; a downloaded theme is the folder theme_<id> with its conf.json in the theme
 * cache. The current theme is the id stored under CurrentThemeID, theme 0 until another is applied.
 */
public class ThemeManager {

    private static ThemeManager instance;

    /**
     * Recommended apps known to the app itself; ThemesRecommFramgent appends the server's list.
     */
    private ArrayList<OtherRecommendModel> recommendList = new ArrayList<OtherRecommendModel>();

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * The built-in themes in id order, then the downloaded ones found in the theme cache.
     */
    public ArrayList<ThemeInfo> getThemeList() {
        ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
        list.add(DefaultThemes.createTheme0());
        list.add(DefaultThemes.createTheme1());
        list.add(DefaultThemes.createTheme2());
        list.add(DefaultThemes.createTheme4());
        list.add(DefaultThemes.createTheme5());
        list.add(DefaultThemes.createTheme6());
        list.add(DefaultThemes.createTheme7());
        list.add(DefaultThemes.createTheme8());

        // listFiles returns null when the directory is missing or unreadable, and then only the
        // built-in themes are listed. The folders come in no guaranteed order.
        File[] folders = new File(ThemeFiles.getThemeDirPath()).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.getName().startsWith("theme_")) {
                    ThemeInfo info = ThemeInfoParser.loadThemeFromFile(folder.getPath() + "/conf.json");
                    // A folder whose conf.json gives no theme is skipped.
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        }
        return list;
    }

    /**
     * True when the theme has been downloaded into the theme cache.
     */
    public boolean isLocalTheme(int themeId) {
        // A downloaded theme is recognised by its conf.json alone; its other files are not
        // checked.
        return ThemeFiles.fileExists(ThemeFiles.getThemeFilePath(ThemeInfo.getFolderName(themeId) + "/conf.json"));
    }

    /**
     * The full definition of the current theme, from the theme cache when downloaded, else from
     * the assets. Null when its conf.json is missing or does not parse.
     */
    public ThemeInfo getCurrentThemeInfo() {
        int themeId = PrefsHelper.getInt(AppKeys.currentThemeId, 0);
        String confPath = ThemeInfo.getFolderName(themeId) + "/conf.json";
        // A downloaded copy wins over the assets with the same folder name.
        if (isLocalTheme(themeId)) {
            return ThemeInfoParser.loadThemeFromFile(ThemeFiles.getThemeFilePath(confPath));
        }
        return ThemeInfoParser.loadThemeFromAssets(confPath);
    }

    /**
     * The wallpaper the user applied (wallpaper.jpg in the theme cache), else the current theme's
     * own wallpaper.jpg: a file path, or an asset:/// path for a built-in theme.
     */
    public String getCurrentWallpaperPath() {
        String appliedPath = ThemeFiles.getThemeFilePath("wallpaper.jpg");
        // The applied wallpaper overrides the theme's own wallpaper, whatever the current theme id
        // is.
        if (ThemeFiles.fileExists(appliedPath)) {
            return appliedPath;
        }
        int themeId = PrefsHelper.getInt(AppKeys.currentThemeId, 0);
        String themeWallpaper = ThemeInfo.getFolderName(themeId) + "/wallpaper.jpg";
        if (isLocalTheme(themeId)) {
            return ThemeFiles.getThemeFilePath(themeWallpaper);
        }
        return "asset:///" + themeWallpaper;
    }

    public ArrayList<OtherRecommendModel> getRecommendList() {
        // Returns the live list, not a copy: what callers add is what getRecommendModel later
        // searches.
        return recommendList;
    }

    /**
     * Null when no recommended app has that id.
     */
    public OtherRecommendModel getRecommendModel(int themeId) {
        // Linear scan; with duplicate ids, the first one added wins.
        for (OtherRecommendModel model : recommendList) {
            if (model.themeId == themeId) {
                return model;
            }
        }
        return null;
    }
}
