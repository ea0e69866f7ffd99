/*
 * Builds WeatherModel readings from three answer shapes: a single current-weather object, the
 * 3-hourly list whose entries share that shape, and the daily list whose entries keep temperatures
 * under "temp" and wind at the top level. All three use readCommon for time, icon and description,
 * and most missing numbers become 0.
 */
package com.brinedor.locker.weather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One weather reading from an OpenWeatherMap answer in metric units: temperatures in Celsius,
 * wind speed in m/s, pressure in hPa, humidity in percent, weatherTimelong in ms.
 */
public class WeatherModel {

    public float temp_c;
    public float temp_max;
    public float temp_min;
    public float wind_mps;
    public float wind_degrees;
    public float pressure_mb;
    public float relative_humidity;
    public String icon;
    public String weatherDes;
    public long weatherTimelong;

    public static float celsiusToFahrenheit(float celsius) {
        // 20 °C gives 20*9/5+32 = 68 °F; the math is in float, so there is no integer rounding.
        return celsius * 9 / 5 + 32;
    }

    /**
     * The current-weather answer (/weather), also the shape of each 3-hourly entry.
     */
    public static WeatherModel initWithJsonObject(JSONObject json) {
        WeatherModel model = new WeatherModel();
        JSONObject main = json.optJSONObject("main");
        // Without a "main" object all five of these stay 0, as do the wind fields when there is no
        // "wind".
        if (main != null) {
            model.temp_c = (float) main.optDouble("temp", 0);
            // A missing max or min falls back to the current temperature, so such a reading gets
            // an empty range instead of one that stretches to 0.
            model.temp_max = (float) main.optDouble("temp_max", model.temp_c);
            model.temp_min = (float) main.optDouble("temp_min", model.temp_c);
            model.pressure_mb = (float) main.optDouble("pressure", 0);
            model.relative_humidity = (float) main.optDouble("humidity", 0);
        }
        JSONObject wind = json.optJSONObject("wind");
        if (wind != null) {
            model.wind_mps = (float) wind.optDouble("speed", 0);
            model.wind_degrees = (float) wind.optDouble("deg", 0);
        }
        model.readCommon(json);
        return model;
    }

    /**
     * The 3-hourly forecast (/forecast): one model per entry of "list".
     */
    public static List<WeatherModel> initWithJsonObjectForHour(JSONObject json) {
        List<WeatherModel> models = new ArrayList<>();
        JSONArray list = json.optJSONArray("list");
        // A missing "list" ends the loop at once and gives an empty list, never null.
        for (int i = 0; list != null && i < list.length(); i++) {
            models.add(initWithJsonObject(list.optJSONObject(i)));
        }
        return models;
    }

    /**
     * The daily forecast (/forecast/daily): one model per day of "list", temp_c being the day
     * temperature.
     */
    public static List<WeatherModel> initWithJsonObjectForMoreWeek(JSONObject json) {
        List<WeatherModel> models = new ArrayList<>();
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject day = list.optJSONObject(i);
            WeatherModel model = new WeatherModel();
            JSONObject temp = day.optJSONObject("temp");
            if (temp != null) {
                model.temp_c = (float) temp.optDouble("day", 0);
                // Unlike the 3-hourly shape, a missing max or min here becomes 0, not the day
                // temperature.
                model.temp_max = (float) temp.optDouble("max", 0);
                model.temp_min = (float) temp.optDouble("min", 0);
            }
            model.pressure_mb = (float) day.optDouble("pressure", 0);
            model.relative_humidity = (float) day.optDouble("humidity", 0);
            // Daily entries carry speed and deg directly on the day object, not under "wind".
            model.wind_mps = (float) day.optDouble("speed", 0);
            model.wind_degrees = (float) day.optDouble("deg", 0);
            model.readCommon(day);
            models.add(model);
        }
        return models;
    }

    /**
     * "dt" (seconds) and the first "weather" entry's icon code and description.
     */
    private void readCommon(JSONObject json) {
        // Seconds to milliseconds: dt 1000 gives 1000000 ms; without dt the time is 0, the epoch.
        weatherTimelong = json.optLong("dt", 0) * 1000;
        JSONArray weather = json.optJSONArray("weather");
        // Only the first entry counts; with none, icon and weatherDes stay null, which the hourly
        // adapter shows as a cell with only the time.
        JSONObject first = weather == null ? null : weather.optJSONObject(0);
        if (first != null) {
            icon = first.optString("icon", "");
            weatherDes = first.optString("description", "");
        }
    }
}
