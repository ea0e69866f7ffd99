/*
 * Checks how daily wallpaper ads are read from a server response. Entries come only from status 1
 * with a data object holding ad_value. A field of the wrong type falls back to its default, and
 * the first array element that is not an object ends the list.
 */
package com.brinedor.locker.theme;

import static org.junit.Assert.assertEquals;

import com.brinedor.locker.theme.views.model.DailyWallpaperAdInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class DailyWallpaperAdParserTest {

    @Test
    public void parsesTheAdsOfAStatusOneResponse() throws Exception {
        // The array holds a full ad, one ad with ad_id as a string, the number 3, and a fourth
        // object that is never reached.
        List<DailyWallpaperAdInfo> ads = DailyWallpaperAdParser.parseAdList(new JSONObject(
                "{\"status\":1,\"data\":{\"ad_value\":[{\"ad_id\":7,\"ad_name\":\"Clock\",\"ad_packname\":\"com.example.clock\","
                        + "\"ad_icon_url\":\"https://cdn.example/clock.png\",\"ad_click_url\":\"market://details?id=com.example.clock\"},"
                        + "{\"ad_id\":\"x\"},3,{\"ad_id\":9}]}}"));
        // The second entry keeps the defaults; the third is no object and ends the list.
        assertEquals(2, ads.size());
        assertEquals(7, ads.get(0).getAdId());
        assertEquals("com.example.clock", ads.get(0).getAdPackName());
        assertEquals("market://details?id=com.example.clock", ads.get(0).getAdClickUrl());
        // The non-numeric ad_id gives 0, and the missing name gives an empty string.
        assertEquals(0, ads.get(1).getAdId());
        assertEquals("", ads.get(1).getAdName());
    }

    @Test
    public void anotherStatusOrNoDataGivesAnEmptyList() throws Exception {
        // Status 0 gives nothing even though the ads are valid, and so does data given as an array
        // instead of an object.
        assertEquals(0, DailyWallpaperAdParser.parseAdList(new JSONObject("{\"status\":0,\"data\":{\"ad_value\":[{\"ad_id\":1}]}}")).size());
        assertEquals(0, DailyWallpaperAdParser.parseAdList(new JSONObject("{\"status\":1,\"data\":[]}")).size());
    }
}
