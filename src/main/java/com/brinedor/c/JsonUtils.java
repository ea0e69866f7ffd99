/*
 * Null-tolerant readers for org.json values. Each opt method returns a fixed fallback when the
 * object is null, the key is empty or absent, or the read throws: an empty string, 0, an empty
 * array, or null for objects. Callers therefore never see a JSON exception. A null key also lands
 * on the fallback, because key.equals throws and the catch absorbs it.
 */
package com.brinedor.c;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Returns "" on every fallback path, including a getString failure, because result starts as
     * "" and the empty catch leaves it unchanged.
     */
    public static String optString(final JSONObject object, final String key) {
        String result = "";
        try {
            if (object != null && !key.equals("")) {
                if (object.has(key)) {
                    result = object.getString(key);
                } else {
                    result = "";
                }
            } else {
                result = "";
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Unlike optJSONObject, every fallback path builds a fresh empty JSONArray, so callers can
     * iterate the result without a null check.
     */
    public static JSONArray optJSONArray(final JSONObject object, final String key) {
        JSONArray result = null;
        try {
            if (object != null && !key.equals("")) {
                result = (object.has(key) ? object.getJSONArray(key) : new JSONArray());
            } else {
                result = new JSONArray();
            }
        } catch (Exception ex) {
            result = new JSONArray();
        }
        return result;
    }

    /**
     * The only reader whose fallback is null: a missing key, a non-object value or any failure
     * returns null, so callers must check.
     */
    public static JSONObject optJSONObject(final JSONObject object, final String key) {
        JSONObject result = null;
        try {
            if (object != null && !key.equals("") && object.has(key)) {
                result = object.getJSONObject(key);
            } else {
                result = null;
            }
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    /**
     * Returns a boxed Long that is 0L on every fallback path, never null.
     */
    public static Long optLong(final JSONObject object, final String key) {
        Long result = 0L;
        try {
            if (object != null && !key.equals("")) {
                if (object.has(key)) {
                    result = object.getLong(key);
                } else {
                    result = 0L;
                }
            } else {
                result = 0L;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * A stored 0 and an absent or unreadable key both give 0, so callers cannot tell them apart.
     */
    public static int optInt(final JSONObject object, final String key) {
        int result = 0;
        try {
            if (object != null && !key.equals("") && object.has(key)) {
                result = object.getInt(key);
            } else {
                result = 0;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Reads a double and narrows it to float, so precision beyond float is lost; for example 0.1
     * becomes the nearest float value.
     */
    public static float optFloat(final JSONObject object, final String key) {
        float result = 0F;
        try {
            if (object != null && !key.equals("") && object.has(key)) {
                result = (float) object.getDouble(key);
            } else {
                result = 0F;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Unlike the opt readers, this prints the stack trace on failure (null array, index out of
     * range, element not an object) and then returns null.
     */
    public static JSONObject getJSONObjectAt(final JSONArray jsonArray, final int index) {
        JSONObject object = null;
        try {
            object = jsonArray.getJSONObject(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Same fallback rules as optFloat, without the narrowing to float.
     */
    public static double optDouble(final JSONObject object, final String key) {
        double result = 0D;
        try {
            if (object != null && !key.equals("") && object.has(key)) {
                result = object.getDouble(key);
            } else {
                result = 0D;
            }
        } catch (Exception ex) {
        }
        return result;
    }
}
