/*
 * Serializable pattern-lock theme record holding ids, background settings, download URLs and an
 * AppLockPatternViewInfo that each new instance starts with at its default colors.
 */
package com.brinedor.locker.applock.model;

import java.io.Serializable;

public class AppLockPatternThemeInfo implements Serializable{

    private static final long serialVersionUID = -7897881724550975450L;
    
    public int themeId;
    public int cateId;
    public int fromType;
    public int colorbg;
    public int blur;
    public String bgImagePath;
    public AppLockPatternViewInfo numberInfo = AppLockPatternViewInfo.createDefaultPatternViewInfo();

    public int foreMaskColor = 0;
    
    public String iconUrl;
    public String zipUrl;
    public String version;
    
    /**
     * For example, id 7 yields password_theme_7, the same folder name that AppLockPatternViewInfo
     * builds inline.
     */
    public static String getFolderName(int themeId){
        return "password_theme_" + String.valueOf(themeId);
    }


}
