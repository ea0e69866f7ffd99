/*
 * Holds one number pad button's frame, text, scale values, background image file names and theme
 * id, and loads those images from the theme's folder.
 */
package com.brinedor.locker.applock.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeFileUtils;

import java.io.Serializable;

public class AppLockNumberButtonInfo implements Serializable {

    private static final long serialVersionUID = -2979954883058106521L;
    public RectF frame;
    public String textValue;

    public float scaleValue;

    public long scaleDuration;

    public float textSize;
    /**
     * Defaults to white, while the other fields start at zero, null or false.
     */
    public int textColor = Color.WHITE;
    public String textFontPath;
    public String defaultbgfilePath; //默认界面图像文件名
    public String selectedbgfilePath; //选中界面图像文件名
    public boolean isColorFilter;  //是否是颜色染色
    public boolean isDrawText;  //是否画number的text
    public int themeid; //主题id

    /**
     * A null or empty filename returns null without reading storage; otherwise the file is loaded
     * from "password_theme_" plus themeid, so a button with themeid 0 reads from
     * "password_theme_0".
     */
    public Bitmap getBitmapByFileName(Context ctx,String filename){

        Bitmap tmpImage = null;
        if (!TextUtils.isEmpty(filename)) {
            tmpImage = ThemeFileUtils.loadThemeBitmap(ctx,"password_theme_"+String.valueOf(this.themeid),filename);
        }
        return tmpImage;
    }
}
