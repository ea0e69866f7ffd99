/*
 * Serializable theme description with public fields read and written directly; getFolderName turns
 * a theme id into a folder name.
 */
package com.brinedor.locker.theme.views.model;

import java.io.Serializable;
import java.util.List;

public class ThemeInfo implements Serializable {
    private static final long serialVersionUID = -5682688624760933912L;
    /**
     * Prefixes the decimal id, so 12 gives theme_12 and -3 gives theme_-3; no instance field is
     * involved.
     */
    public static String getFolderName(int themeId){
        return "theme_" + String.valueOf(themeId);
    }

    public int themeId;
    public String displayName;
    public String zipUrl;
    public String iconUrl;
    public String version;
    public int themeType;
    public String settingFilePath;
    public String toolFilePath;
    public String cameraFilePath;
    public int cateId;
    public int fromType;
    
    public int tLockViewType;
    public int tipTextColor;
    public int cancelTextColor;
    public List<TBaseInfo> decorateInfos;

    public String passwordUrl;
    public String displayNameEN;
}
