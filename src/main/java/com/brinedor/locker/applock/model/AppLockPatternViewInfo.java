/*
 * Carries colors and background image names for a pattern-lock view, with a factory for the
 * default look and a loader that fetches a named image from the theme's folder through
 * ThemeFileUtils.
 */
package com.brinedor.locker.applock.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeFileUtils;

import java.io.Serializable;

public class AppLockPatternViewInfo implements Serializable{

    private static final long serialVersionUID = -578712106160347001L;
    
    public int themeId;
    public String selectedbgfilePath;
    public String defaultbgfilePath;
    public int cancelTextColor;
    public int tipTextColor;
    public int drawLineColor;
    public int drawLineSize;

    public static AppLockPatternViewInfo createDefaultPatternViewInfo() {


        AppLockPatternViewInfo patternViewInfo = new AppLockPatternViewInfo();
        
        patternViewInfo.cancelTextColor = Color.WHITE;

        patternViewInfo.tipTextColor = Color.WHITE;
        
        // parseColor reads a six-digit #RRGGBB string as a fully opaque color.
        patternViewInfo.drawLineColor = Color.parseColor("#90e8eb");
        patternViewInfo.drawLineSize = 3;
        
        return patternViewInfo;

    }
    
    public Bitmap getBitmapByFileName(Context context, String filename){
        // A null or empty filename returns null without loading anything. themeId is 0 unless it
        // is set, so an instance made by the factory looks in password_theme_0.
        if(!TextUtils.isEmpty(filename)){
            String folder = "password_theme_" + String.valueOf(themeId);
            return ThemeFileUtils.loadThemeBitmap(context, folder, filename);
        }
        
        return null;
    }

}
