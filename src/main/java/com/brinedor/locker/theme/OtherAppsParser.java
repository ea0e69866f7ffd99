/*
 * Builds the address of the recommended-apps JSON and merges its entries with models the caller
 * already holds. For each object in the "data" array, a themeId found in dbThemes is taken from
 * ThemeManager and removed from dbThemes; otherwise a new model is filled from the entry's fields.
 * The result keeps the JSON order, and the caller's dbThemes list is changed in place.
 */
package com.brinedor.locker.theme;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.c.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐的其他应用
 */
public class OtherAppsParser {

    public static String getRecommendUrl() {
        return String.format("https://%s/locker/password/recommend_other_apps.json",
                "cdn." + (TCommUtil.getCountryCode().equalsIgnoreCase("CN") ? "dl.lockerapp-cn.example" : "dl.lockerapp.example"));
    }

    /**
     * Removes only the first match; breaking right after remove stops the for-each from stepping
     * on a changed list and throwing ConcurrentModificationException.
     */
    public static void removeByThemeId(ArrayList<OtherRecommendModel> list, int themeId) {
        if (list != null) {
            for (OtherRecommendModel theme : list) {
                if (theme.themeId == themeId) {
                    list.remove(theme);
                    break;
                }
            }
        }
    }

    /**
     * Linear scan; a null list yields false.
     */
    public static boolean containsThemeId(ArrayList<OtherRecommendModel> list, int themeId) {
        if (list != null) {
            for (OtherRecommendModel theme : list) {
                if (theme.themeId == themeId) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ArrayList<OtherRecommendModel> parseOtherApps(ArrayList<OtherRecommendModel> dbThemes, JSONObject jsonData) {
        // Stays null when status is not 1, the array is missing or empty, or no element is an
        // object, so callers must handle null.
        ArrayList<OtherRecommendModel> themes = null;
        try {
            if (JsonUtils.optInt(jsonData, "status") == 1) {

                JSONArray data = JsonUtils.optJSONArray(jsonData, "data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {

                        JSONObject jo = JsonUtils.getJSONObjectAt(data, i);

                        if (jo != null) {

                            if (themes == null) {
                                themes = new ArrayList<OtherRecommendModel>();
                            }
                            int tid = JsonUtils.optInt(jo, "themeId");
                            // Because the match is removed from dbThemes, a themeId repeated later
                            // in the JSON finds no match and gets a freshly built model.
                            if (containsThemeId(dbThemes, tid)) {

                                OtherRecommendModel localTheme = ThemeManager.getInstance().getRecommendModel(tid);
                                removeByThemeId(dbThemes, tid);
                                themes.add(localTheme);

                            } else {

                                OtherRecommendModel theme = new OtherRecommendModel();
                                theme.themeId = tid;
                                theme.iconUrl = JSONUtils.getString(jo, "iconUrl", "");
                                theme.packName = JSONUtils.getString(jo, "packName", "");
                                theme.recommendUrl = JSONUtils.getString(jo, "recommendUrl", "");
                                
                                themes.add(theme);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // After an exception, the entries added before it are returned.
        return themes;
    }
}
