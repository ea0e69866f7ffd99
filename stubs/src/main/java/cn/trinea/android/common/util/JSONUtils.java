// Small working replacement of Trinea android-common's JSONUtils (not served here), written from its callers.
package cn.trinea.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads from a JSONObject: each gives the default when the object is null, the key is
 * missing or the value cannot be read as the asked type.
 */
public class JSONUtils {

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        try {
            return jsonObject == null ? defaultValue : jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        try {
            return jsonObject == null ? defaultValue : jsonObject.getLong(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        try {
            return jsonObject == null ? defaultValue : jsonObject.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        try {
            return jsonObject == null || jsonObject.isNull(key) ? defaultValue : jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        try {
            return jsonObject == null ? defaultValue : jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        try {
            return jsonObject == null ? defaultValue : jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
