/*
 * Plain data holder for one recommended app; other code fills and reads its public fields.
 */
package com.brinedor.locker.theme;

/**
 * One recommended app of the "recommend" tab: its id, thumbnail, package and the page it opens.
 */
public class OtherRecommendModel {

    public int themeId;
    public String iconUrl;
    public String packName;
    public String recommendUrl;
}
