/*
 * Holds one number pad indicator's default color, background image file names and theme id, and
 * loads those images from the theme's folder.
 */
package com.brinedor.locker.applock.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeFileUtils;

import java.io.Serializable;

public class AppLockNumberIndicatorInfo implements Serializable{


    private static final long serialVersionUID = -8706709571703034081L;
    
    /**
     * White at alpha 38 out of 255, roughly 15% opaque.
     */
    public int defaultColor = Color.argb(38, 255, 255, 255);
    public String defaultbgfilePath; //默认界面图像文件名
    public String selectedbgfilePath; //选中界面图像文件名
    public boolean isColorFilter;  //是否是颜色染色
    public int themeid; //主题id

    /**
     * A null or empty filename returns null with no load; otherwise the file is read from the
     * folder "password_theme_" plus themeid, so themeid 4 gives "password_theme_4".
     */
    public Bitmap getBitmapByFileName(Context ctx,String filename){

        Bitmap tmpImage = null;
        if (!TextUtils.isEmpty(filename)) {
            tmpImage = ThemeFileUtils.loadThemeBitmap(ctx,"password_theme_"+String.valueOf(this.themeid),filename);
        }
        return tmpImage;
    }
}
