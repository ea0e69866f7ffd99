/*
 * Holds latitude and longitude as strings read from a JSON object. fromJson always returns a new
 * instance: its fields stay null when the input is null, and become empty strings when a key is
 * missing.
 */
package com.brinedor.e;

import org.json.JSONObject;

import com.brinedor.c.JsonUtils;

/**
 * GeoLocation 位置信息(纬度、经度)
 */
 public class GeoLocation extends JsonModel {
    public String latitude;  //纬度
    public String longitude; //经度

    public GeoLocation() {
    }

    public static GeoLocation fromJson(JSONObject jsonObject) {
        GeoLocation output = new GeoLocation();
        try {
            if (jsonObject != null) {
                output.latitude = JsonUtils.optString(jsonObject, "latitude");
                output.longitude = JsonUtils.optString(jsonObject, "longitude");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return output;
    }
}
