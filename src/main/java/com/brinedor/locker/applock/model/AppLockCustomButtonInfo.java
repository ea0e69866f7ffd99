/*
 * Holds one themed keypad button's frame, text styling, background image file names and theme id,
 * and loads those images from the theme's folder.
 */
package com.brinedor.locker.applock.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeFileUtils;

import java.io.Serializable;

public class AppLockCustomButtonInfo  implements Serializable {


    private static final long serialVersionUID = -4683002889618343580L;

    /**
     * Stays null until a frame method in AppLockCusotmViewInfo assigns one; those methods replace
     * a null or empty frame.
     */
    public RectF frame;
    public String textValue;
    public float scaleValue;
    public float textSize;
    public int textColor = Color.WHITE;
    public String textFontPath;
    public String defaultbgfilePath; //默认界面图像文件名
    public String selectedbgfilePath; //选中界面图像文件名
    public boolean isColorFilter;  //是否是颜色染色
    public boolean isDrawText;
    public int themeid; //主题id
    
    /**
     * Returns null without loading when filename is null or empty; otherwise it loads from the
     * folder "password_theme_" plus themeid, so themeid 12 gives "password_theme_12", the same
     * name AppLockCustomThemeInfo.getFolderName builds.
     */
    public Bitmap getBitmapByFileName(Context ctx,String filename){

        Bitmap tmpImage = null;
        if (!TextUtils.isEmpty(filename)) {
            tmpImage =ThemeFileUtils.loadThemeBitmap(ctx,"password_theme_"+String.valueOf(this.themeid),filename);
        }
        return tmpImage;
    }

}
