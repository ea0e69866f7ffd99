/*
 * Serializable record of one numeric lock theme, with the same fields as AppLockCustomThemeInfo
 * except that it carries a number pad description in place of compose data.
 */
package com.brinedor.locker.applock.model;

import java.io.Serializable;

public class AppLockNumThemeInfo implements Serializable {


    private static final long serialVersionUID = -7897881724550975450L;

    public int themeId;
    public String bgImagePath;
    public int blur;
    public String zipUrl;
    public int colorbg;
    public int foreMaskColor = 0;
    /**
     * Each instance built with new starts from
     * AppLockNumberViewInfo.createDefaultThemeNumberViewInfo() until a caller replaces it.
     */
    public AppLockNumberViewInfo numberInfo = AppLockNumberViewInfo.createDefaultThemeNumberViewInfo();
    public String version ;
    public String iconUrl;
    public int cateId;       //分类id
    public int fromType;

    /**
     * Uses the same naming rule as AppLockCustomThemeInfo.getFolderName, so 9 gives
     * "password_theme_9".
     */
    public static String getFolderName(int themeid){

        String folderName = "password_theme_"+String.valueOf(themeid);

        return folderName;
    }
}
