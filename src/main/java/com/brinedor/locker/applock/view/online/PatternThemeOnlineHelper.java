/*
 * Builds the address of the online pattern-theme list and merges the server's list with the themes
 * kept locally. parseThemes walks the data array in order, uses the AppLockThemeStore copy for any
 * id the store already knows, and removes matching ids from the caller's existing list in place.
 * existing is only changed when status is 1, and then once for every entry that becomes a theme.
 */
package com.brinedor.locker.applock.view.online;

import com.brinedor.c.JsonUtils;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The online list of pattern themes.
 */
public class PatternThemeOnlineHelper {

    public static String getThemeUrl() {
        // A country code of CN, in any letter case, picks the other host.
        return String.format("https://%s/locker/password/applock_pattern_themes.json",
                "cdn." + (TCommUtil.getCountryCode().equalsIgnoreCase("CN") ? "dl.lockerapp-cn.example" : "dl.lockerapp.example"));
    }

    /**
     * Reads {"status":1,"data":[theme, ...]}, each theme keyed by AppLockPatternThemeInfo's field
     * names, in the server's order. A theme the manager already holds (built in or downloaded)
     * comes back as the manager's copy; any other is a new not-yet-downloaded theme (fromType 0).
     * Every returned id is removed from existing, so the caller can put the result in front of
     * it without duplicates. Null when status is not 1 or no entry is a theme.
     */
    public static ArrayList<AppLockPatternThemeInfo> parseThemes(ArrayList<AppLockPatternThemeInfo> existing, JSONObject json) {
        if (JsonUtils.optInt(json, "status") != 1) {
            return null;
        }
        ArrayList<AppLockPatternThemeInfo> themes = null;
        JSONArray data = JsonUtils.optJSONArray(json, "data");
        Gson gson = new Gson();
        // A status-1 reply is expected to carry a data array, because its length is read directly.
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (item == null) {
                continue;
            }
            // The store is asked first, so for a known theme the server's fields are never read
            // and its local state is kept.
            AppLockPatternThemeInfo theme = AppLockThemeStore.getInstance().findPatternTheme(JsonUtils.optInt(item, "themeId"));
            if (theme == null) {
                try {
                    // A RuntimeException here, such as Gson's error for a field of the wrong type,
                    // skips just this entry.
                    theme = gson.fromJson(item.toString(), AppLockPatternThemeInfo.class);
                } catch (RuntimeException e) {
                    continue;
                }
                // With fromType 0, PatternThemeAdapter shows the icon from the theme's folder once
                // the store holds the theme.
                theme.fromType = 0;
            }
            if (existing != null) {
                // Every match is removed, duplicates included. Example: existing ids [3, 5, 8]
                // with data ids [5, 9] return [5, 9] and leave existing as [3, 8].
                for (Iterator<AppLockPatternThemeInfo> it = existing.iterator(); it.hasNext(); ) {
                    if (it.next().themeId == theme.themeId) {
                        it.remove();
                    }
                }
            }
            // Made only when the first theme is found, so a reply with no usable entry gives null,
            // not an empty list.
            if (themes == null) {
                themes = new ArrayList<AppLockPatternThemeInfo>();
            }
            themes.add(theme);
        }
        return themes;
    }
}
