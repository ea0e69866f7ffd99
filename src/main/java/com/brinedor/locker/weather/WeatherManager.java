/*
 * Fetches current, hourly and five-day weather for a coordinate, caches each response as JSON and
 * announces new data with app-wide broadcasts. Each request method first checks LocalCacheManager
 * under its own key. A hit rebroadcasts at once; a miss builds a URL and starts a WeatherFetchTask
 * with a tag string, which onResult later matches to pick the cache key and the broadcast.
 * Coordinates come either from LocationManager in refreshWeatherByLocation or from saved
 * preferences in loadSavedLocation, and both paths call the three requests in the same order. A
 * single shared instance is created lazily from the application context.
 */
package com.brinedor.locker.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.location.CLLocation;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.LocalCacheManager;
import com.brinedor.locker.prefs.PrefsHelper;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WeatherManager implements WeatherFetchTask.ResultCallback {
    /**
     * This is 30 minutes in milliseconds (1,800,000); onResult divides it by 1000 and passes 1800
     * to the cache as the entry lifetime.
     */
    private static int cacheTtlMillis = 1000 * 60 * 30;
    private static WeatherManager instance = null;
    private LocalCacheManager cache = null;

    public WeatherManager(Context ctx) {
        cache = LocalCacheManager.getInstance(ctx);

        locationManager = new LocationManager(LockerApplication.getAppContext());
    }

    /**
     * Lazily creates one instance using the application context. The second null check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static WeatherManager getInstance() {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager(LockerApplication.getAppContext());
                }
            }
        }
        return instance;
    }


    /**
     * Removing all three keys makes the next request of each kind go to the network instead of
     * rebroadcasting cached data.
     */
    public void clearCache() {
        try {
            if (cache != null) {
                cache.remove(AppKeys.weatherSuccessTag);
                cache.remove(AppKeys.hourWeatherSuccessTag);
                cache.remove(AppKeys.weekForecastWeatherSuccessTag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns null when the cache yields no JSON for the key, and the request methods use that
     * null to choose between rebroadcasting and fetching.
     */
    public WeatherModel getCurrentWeather() {
        if (cache != null) {
            JSONObject json = cache.getAsJSONObject(AppKeys.weatherSuccessTag);
            if (json != null) {
                return WeatherModel.initWithJsonObject(json);
            }
        }

        return null;
    }

    public List<WeatherModel> getHourlyWeather() {
        if (cache != null) {
            JSONObject json = cache.getAsJSONObject(AppKeys.hourWeatherSuccessTag);
            if (json != null) {
                return WeatherModel.initWithJsonObjectForHour(json);
            }

        }

        return null;
    }

    public List<WeatherModel> getWeeklyWeather() {
        if (cache != null) {
            JSONObject json = cache
                    .getAsJSONObject(AppKeys.weekForecastWeatherSuccessTag);
            if (json != null) {
                return WeatherModel.initWithJsonObjectForMoreWeek(json);
            }
        }

        return null;
    }

    /**
     * If encoding fails, q is used unencoded; otherwise, for example, "New York" becomes
     * "New+York" before it goes into the query.
     */
    public String buildSearchUrl(String q) {
        try {
            q = URLEncoder.encode(q,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.format(
                "%sfind?q=%s&type=%s&mode=%s&APPID=%s",
                "https://api.openweathermap.org/data/2.5/", q, "like", "json",
                LockerKeyStore.getKey("WEATHER_API_KEY"));

    }


    public void requestCurrentWeather(double lat, double lon) {

        WeatherModel weather = getCurrentWeather();

        // A cached entry skips the network call, and listeners are simply told to reread the data
        // through getCurrentWeather.
        if (weather != null) {
            sendCurrentWeatherBroadcast();
        } else {

            // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so lat
            // 51.5 becomes "51.500000".
            String requestString = String.format(Locale.US,
                    "%sweather?lat=%f&lon=%f&units=%s&APPID=%s",
                    "https://api.openweathermap.org/data/2.5/", lat, lon,
                    "metric",
                    LockerKeyStore.getKey("WEATHER_API_KEY"));

            WeatherFetchTask task = new WeatherFetchTask();

            task.setCallback(this);

            // The second argument is the tag that onResult matches case-insensitively to decide
            // which cache key to fill.
            task.execute(requestString, "currentConditionWithLocation");
        }

    }

    public void requestHourlyWeather(double lat, double lon) {

        List<WeatherModel> weatherlist = getHourlyWeather();
        if (null != weatherlist) {// 请求过，直接从缓存中读取
            sendHourlyWeatherBroadcast();
        } else {

            // Here cnt=8 limits the forecast response to eight entries.
            String requestString = String
                    .format(Locale.US, "%sforecast?lat=%f&lon=%f&units=%s&cnt=%d&APPID=%s",
                            "https://api.openweathermap.org/data/2.5/", lat, lon,
                            "metric", 8,
                            LockerKeyStore.getKey("WEATHER_API_KEY"));

            WeatherFetchTask task = new WeatherFetchTask();
            task.setCallback(this);
            task.execute(requestString, "hourConditionWithLocation");
        }

    }

    public void requestWeeklyWeather(double lat, double lon) {

        List<WeatherModel> weatherlist = getWeeklyWeather();
        if (null != weatherlist) {// 请求过，直接从缓存中读取
            sendWeeklyWeatherBroadcast();
        } else {

            // Follows the same pattern as the hourly request, but uses the daily forecast path
            // with cnt=5 for the five-day cache.
            String requestString = String
                    .format(Locale.US, "%sforecast/daily?lat=%f&lon=%f&units=%s&cnt=%d&APPID=%s",
                            "https://api.openweathermap.org/data/2.5/", lat, lon,
                            "metric", 5,
                            LockerKeyStore.getKey("WEATHER_API_KEY"));

            WeatherFetchTask task = new WeatherFetchTask();
            task.setCallback(this);
            task.execute(requestString, "weekConditionWithLocation");
        }
    }

    /**
     * 请求天气的回调接口
     */
    @Override
    public void onResult(JSONObject weatherJson, String requestTag) {
        // requestTag must be non-null because equalsIgnoreCase is called on it. A tag that matches
        // none of the three branches is ignored.
        if (requestTag.equalsIgnoreCase("currentConditionWithLocation")) {

            // A null response writes nothing to the cache and sends no broadcast, so listeners
            // hear nothing when a fetch fails.
            if(null==weatherJson){
                return;
            }
            try {
                FlurryAgent.logEvent("request_weather_current_success_请求当前天气成功");
                // Any exception from logging, caching or broadcasting lands in the empty catch.
                // That can leave the key removed but unwritten, with no notice sent.
                cache.remove(AppKeys.weatherSuccessTag);
                cache.put(AppKeys.weatherSuccessTag, weatherJson,
                        cacheTtlMillis / 1000);
                sendCurrentWeatherBroadcast();
                return;
            } catch (Exception ex) {

            }


        } else if (requestTag.equalsIgnoreCase("hourConditionWithLocation")) // 请求24小时
        {
            if (null == weatherJson) {
                return;
            }
            try {
                FlurryAgent.logEvent("request_weather_hour_success_请求24小时天气成功");
                cache.remove(AppKeys.hourWeatherSuccessTag);
                cache.put(AppKeys.hourWeatherSuccessTag, weatherJson,cacheTtlMillis / 1000);
                sendHourlyWeatherBroadcast();
            } catch (Exception e) {
            }

        } else if (requestTag.equalsIgnoreCase("weekConditionWithLocation")) // 请求5天
        {
            if (null == weatherJson) {
                return;
            }
            try {
                FlurryAgent.logEvent("request_weather_week_success_请求未来5天天气成功");
                cache.remove(AppKeys.weekForecastWeatherSuccessTag);
                cache.put(AppKeys.weekForecastWeatherSuccessTag, weatherJson,
                        cacheTtlMillis / 1000);
                sendWeeklyWeatherBroadcast();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The intent carries no extras, so a receiver must read the data back through the matching
     * getter.
     */
    public void sendCurrentWeatherBroadcast() {
        Intent intent = new Intent(AppKeys.weatherRequestNotice);
        LockerApplication.getAppContext().sendBroadcast(intent);
    }

    public void sendHourlyWeatherBroadcast() {
        Intent intent = new Intent(AppKeys.hourWeatherRequestNotice);
        LockerApplication.getAppContext().sendBroadcast(intent);
    }

    public void sendWeeklyWeatherBroadcast() {
        Intent intent = new Intent(AppKeys.weekWeatherRequestNotice);
        LockerApplication.getAppContext().sendBroadcast(intent);
    }

    private LocationManager locationManager;

    /**
     * Uses the last known location when there is one. Otherwise it registers a callback and starts
     * locating, and the weather requests run only once a fix arrives.
     */
    public void refreshWeatherByLocation() {

        if( LocationManager.getLastLocation() == null) {
            locationManager.setLocationCallback(new LocationManager.LocationCallback() {
                @Override
                public void onLocationResult(CLLocation location) {

                    if(location!=null) {
                        double lat = location.latitude;
                        double lon = location.longitude;
                        // A coordinate of exactly 0.0 on either axis is treated as no fix, and all
                        // three requests are skipped.
                        if(lat != 0.0 && lon != 0.0) {
                            requestCurrentWeather(lat,lon);
                            requestHourlyWeather(lat, lon);
                            requestWeeklyWeather(lat,lon);
                        }
                    }

                }
            });
            locationManager.startLocating();
        } else {
            CLLocation lastLocation =  LocationManager.getLastLocation();
            double lat = lastLocation.latitude;
            double lon = lastLocation.longitude;
            if(lat != 0.0 && lon != 0.0) {
                requestCurrentWeather(lat,lon);
                requestHourlyWeather(lat,lon);
                requestWeeklyWeather(lat,lon);
            }
        }
    }

    public void loadSavedLocation()
    {
        // Coordinates are stored as strings. An empty or missing value, or one that fails to parse
        // and is caught below, means no request is made.
        String locationLat = PrefsHelper.getString("LAT", "");
        String locationLon = PrefsHelper.getString("Lon", "");
        if (!TextUtils.isEmpty(locationLat) && !TextUtils.isEmpty(locationLon)) {
            try {
                double lat = Double.parseDouble(locationLat);
                double lon = Double.parseDouble(locationLon);
                if(lat != 0.0 && lon != 0.0) {
                    requestCurrentWeather(lat,lon);
                    requestHourlyWeather(lat,lon);
                    requestWeeklyWeather(lat,lon);
                }
            } catch (Exception e) {

            }

        }
    }


}
