/*
 * Abstract base for the JSON-backed models; its static factory returns null for any input.
 */
package com.brinedor.e;

import org.json.JSONObject;

public abstract class JsonModel {
    public static JsonModel initWithJsonObject(final JSONObject object) {
        //json解析 二次封装
        return null;
    }
}
