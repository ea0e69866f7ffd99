/*
 * Checks that each JsonUtils reader returns the stored value when it has the requested type and a
 * fixed default otherwise.
 */
package com.brinedor.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void readsGiveTheValueOrTheSafeDefault() throws Exception {
        // count is text, list is a number and items mixes an object with a plain number, so each
        // reader meets a wrong type.
        JSONObject object = new JSONObject("{\"name\":\"blue\",\"count\":\"x\",\"list\":5,\"items\":[{\"a\":1},2]}");
        assertEquals("blue", JsonUtils.optString(object, "name"));
        assertEquals("", JsonUtils.optString(object, "missing"));
        assertEquals("", JsonUtils.optString(null, "name"));
        assertEquals("", JsonUtils.optString(object, null));
        assertEquals(0, JsonUtils.optInt(object, "count"));
        assertEquals(Long.valueOf(0), JsonUtils.optLong(object, "missing"));
        // A value that is not an array gives an empty array, not null.
        assertEquals(0, JsonUtils.optJSONArray(object, "list").length());
        assertNull(JsonUtils.optJSONObject(object, "name"));
        assertEquals(1, JsonUtils.optJSONObject(new JSONObject("{\"data\":{\"a\":1}}"), "data").getInt("a"));
        // A numeric string is parsed, while the non-numeric name gives 0.
        assertEquals(0.5f, JsonUtils.optFloat(new JSONObject("{\"R\":\"0.5\"}"), "R"), 0f);
        assertEquals(0f, JsonUtils.optFloat(object, "name"), 0f);
        JSONArray items = JsonUtils.optJSONArray(object, "items");
        assertEquals(1, JsonUtils.getJSONObjectAt(items, 0).getInt("a"));
        // An element that is not an object and an index past the end both give null.
        assertNull(JsonUtils.getJSONObjectAt(items, 1));
        assertNull(JsonUtils.getJSONObjectAt(items, 5));
    }
}
