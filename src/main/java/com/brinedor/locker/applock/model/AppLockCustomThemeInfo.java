/*
 * Serializable record of one custom lock theme's background, download location, colors, category
 * and compose data, with a helper that gives the folder name its files use.
 */
package com.brinedor.locker.applock.model;

import java.io.Serializable;

public class AppLockCustomThemeInfo implements Serializable {


    private static final long serialVersionUID = -7897881724550975450L;

    public int themeId;
    public String bgImagePath;
    public int blur;
    public String zipUrl;
    public int colorbg;
    public int foreMaskColor = 0;
    public String version ;
    public String iconUrl;
    public int cateId;       //分类id

    public int fromType;
    public com.instamag.compose.ComposeInfo composeInfo;

    /**
     * Builds the folder name from the id, so 5 gives "password_theme_5", the same prefix the
     * button and indicator loaders use.
     */
    public static String getFolderName(int themeid){
        String folderName = "password_theme_"+String.valueOf(themeid);

        return folderName;
    }

}
