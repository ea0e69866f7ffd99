package com.brinedor.locker.applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.Utils.cache.DiskCache;
import com.brinedor.locker.Utils.DrawableUtils;
import com.brinedor.locker.Utils.Logger;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Show theme 主题 工具类
 */
public class ThemeFileUtils {

    /**
     * Created on the first getCache call and reused by every later caller.
     */
    private static DiskCache cache = null;

    public static String getThemeDir(){
        return getCache().getDirectoryPath();
    }


    public static String getThemeFilePath(String path) {
        // Example: "t1/bg.png" becomes "<theme dir>/t1/bg.png"; an empty or null path returns
        // null.
        return !TextUtils.isEmpty(path) ? getThemeDir() + "/" + path : null;
    }


    public static DiskCache getCache(){
        if(cache == null)
            cache = new DiskCache(LockerApplication.getAppContext(), "passwordtheme");
        return cache;
    }

    /**
     * Returns null when the file is missing or cannot be decoded; errors are printed, not thrown.
     */
    public static Bitmap loadBitmap(String fileName) {
        Bitmap bitmap = null;

        BufferedInputStream bufferedInputStream = null;

        File bitmapFile = new File(fileName);
        try {
            if (bitmapFile.exists()) {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(bitmapFile));
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even after a decode failure.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }



    public static Drawable loadDrawable(Context context, String themeFileName, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.startsWith("asset:///")) {
                return DrawableUtils.fromAsset(context, fileName.replace("asset:///", ""));
            } else {
                if (!TextUtils.isEmpty(themeFileName)) {
                    return DrawableUtils.fromFile(getThemeFilePath(themeFileName + "/" + fileName));
                } else {
                    return DrawableUtils.fromFile(fileName);
                }
            }
        } else {
            return null;
        }
    }


    /**
     * Same path resolution as loadDrawable, but theme-relative files go through this class's
     * loadBitmap.
     */
    public static Bitmap loadThemeBitmap(Context context, String themeFileName, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.startsWith("asset:///")) {
                return BitmapFileUtils.loadAssetBitmap(context, fileName.replace("asset:///", ""));
            } else {
                if (!TextUtils.isEmpty(themeFileName)) {
                    return loadBitmap(getThemeFilePath(themeFileName + "/" + fileName));
                } else {
                    return BitmapFileUtils.loadBitmap(fileName);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * 将当前密码主题的壁纸拷贝到主题目录 (wallpaper.jpg)
     *
     */
    public static void syncWallpaper(){
        boolean needSend = false ;

        // Both values are written by savePassword just before this is called; -1 means none
        // stored.
        int id = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId,-1);
        int passType = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType,-1);

        // Type 2 always copies from assets. Types 0 and 1 take fromType from the matching number
        // or pattern theme. An unknown type or missing theme leaves 0, the cached-file branch.
        int fromType = 0;
        if(passType == 2){
            fromType = 1;
        }else if(passType == 0){
            AppLockNumThemeInfo themeInfo = AppLockThemeStore.getInstance().findNumTheme(id);
            if(themeInfo != null)
                fromType = themeInfo.fromType;
        }else if(passType == 1){
            AppLockPatternThemeInfo patternThemeInfo = AppLockThemeStore.getInstance().findPatternTheme(id);
            if(patternThemeInfo != null)
                fromType = patternThemeInfo.fromType;
        }

        String demoDir = getCache().getDirectoryPath();
        String wallpaperFileName = demoDir + "/wallpaper.jpg" ;
        // The asset source folder comes from AppLockNumThemeInfo.getFolderName for every password
        // type. Any old wallpaper.jpg is deleted before the copy.
        if(fromType == 1){
            String bgImageName = AppLockNumThemeInfo.getFolderName(id) + "/wallpaper.jpg";

            File file = new File(demoDir);
            if(!file.exists())
                file.mkdir();

            File wallfile = new File(wallpaperFileName);
            if(wallfile.exists())
                wallfile.delete();

            needSend = BitmapFileUtils.copyAssetFile(LockerApplication.getAppContext(), bgImageName, wallpaperFileName) ;

        }else if(fromType == 0){
            // Copies only when the theme's cached wallpaper exists. Otherwise needSend stays false
            // and no broadcast is sent.
            String themeFileName = getCache().getDirectoryPath() + "/" + AppLockNumThemeInfo.getFolderName(id) + "/wallpaper.jpg";
            File wallPaperFile = new File(themeFileName);
            if(wallPaperFile.exists()) {
                File file = new File(demoDir);
                // mkdir creates only the last directory level.
                if(!file.exists())
                    file.mkdir();

                File wallfile = new File(wallpaperFileName);
                if(wallfile.exists())
                    wallfile.delete();

                needSend = BitmapFileUtils.copyFile(wallPaperFile, wallpaperFileName) ;
            }
        }

        if(needSend)
        {
            Intent intent = new Intent();
            intent.setAction(AppKeys.appLockWallpaperSuccess);
            LockerApplication.getAppContext().sendBroadcast(intent);

            // Its blurred copy is the cover of themes with no background colour.
            Bitmap blurred = BlurUtils.blur(LockerApplication.getAppContext(), loadBitmap(wallpaperFileName), 28);
            try {
                // Written as JPEG at quality 90 next to wallpaper.jpg, from a copy blurred with
                // radius 28.
                FileOutputStream out = new FileOutputStream(demoDir + "/wallpaper_blur.jpg");
                blurred.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // Clears the cached blurred bitmap held in AppLockThemeStore before announcing the
                // new file.
                AppLockThemeStore.blurredWallpaper = null;
                LockerApplication.getAppContext().sendBroadcast(new Intent(AppKeys.appLockBlurWallpaperSuccess));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.debug("ThemeFileUtils","ThemeFileUtils拷贝文件：" + needSend);
    }



}
