/*
 * Builds the address of a region-dependent list of recommended apps and turns that list's JSON
 * payload into DailyWallpaperAdInfo objects. getDailyWallpaperUrl picks the host from the device
 * country code. parseAdList walks status, then the "data" object, then its "ad_value" array, and
 * copies five fields from each entry, using 0 or "" for missing keys. Any exception stops parsing
 * quietly, so the caller always gets a non-null list holding the entries read before the failure.
 */
package com.brinedor.locker.theme;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.c.JsonUtils;
import com.brinedor.locker.theme.views.model.DailyWallpaperAdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyWallpaperAdParser {
    public static String getDailyWallpaperUrl() {
        // A country code equal to "CN", ignoring case, selects the first host; every other code
        // selects the second.
        return String.format("https://%s/locker/password/dailywallpaper_recommend_other_apps.json",
                "cdn." + (TCommUtil.getCountryCode().equalsIgnoreCase("CN") ? "dl.lockerapp-cn.example" : "dl.lockerapp.example"));
    }

    public static List<DailyWallpaperAdInfo> parseAdList(JSONObject jsonData) {
        List<DailyWallpaperAdInfo> adList = new ArrayList<DailyWallpaperAdInfo>();
        try{
            // Any status other than 1, or a missing "data" object, returns the empty list.
            if (JsonUtils.optInt(jsonData, "status") == 1) {
                JSONObject data = JsonUtils.optJSONObject(jsonData, "data");
                if (data != null) {
                    JSONArray adArray = JSONUtils.getJSONArray(data, "ad_value", new JSONArray());
                    for (int i = 0; i < adArray.length(); i++) {
                        DailyWallpaperAdInfo dailyWallpaperAdInfo = new DailyWallpaperAdInfo();
                        // A non-object element throws ClassCastException here, which ends the
                        // loop; entries already added are kept.
                        JSONObject jo = (JSONObject) adArray.get(i);
                        int adId = JSONUtils.getInt(jo, "ad_id", 0);
                        String adName = JSONUtils.getString(jo, "ad_name", "");
                        String packName = JSONUtils.getString(jo, "ad_packname", "");
                        String adUrl = JSONUtils.getString(jo, "ad_icon_url", "");
                        String adClickUrl = JSONUtils.getString(jo, "ad_click_url", "");
                        dailyWallpaperAdInfo.setAdId(adId);
                        dailyWallpaperAdInfo.setAdName(adName);
                        dailyWallpaperAdInfo.setAdPackName(packName);
                        dailyWallpaperAdInfo.setAdUrl(adUrl);
                        dailyWallpaperAdInfo.setAdClickUrl(adClickUrl);
                        adList.add(dailyWallpaperAdInfo);
                    }
                }
            }
        }catch (Exception ex) {

        }
    return adList;
    }

}
