/*
 * Keeps one shared LockConfigInfo built from a remote JSON config, reading a saved copy from
 * preferences first and then refreshing it over HTTP. The constructor calls loadConfig, which
 * parses any cached JSON string, reports it, then starts an asynchronous GET to getConfigUrl. A
 * 200 response that parseConfig accepts replaces the held config, saves the raw JSON and the fetch
 * time in preferences, and reports it again with the response. A network failure is reported as
 * unsuccessful and leaves the held config unchanged. parseConfig maps the payload's "data" object
 * to setters, filling defaults for many absent keys.
 */
package com.brinedor.locker.theme;

import android.text.TextUtils;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.c.JsonUtils;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockConfigManager {
	
	/**
	 * success is false only on network failure, where config and configData are null; configData
	 * is null when the config came from the cache.
	 */
	public interface LockConfigCallback {
		void onConfigLoaded(boolean success, LockConfigInfo config, JSONObject configData);
	}
	
	/**
	 * Checked for null before every call, so with no callback set, loading still runs and results
	 * are only stored.
	 */
	private LockConfigCallback callback;
	private static LockConfigManager instance = null;
	
	/**
	 * Holds the latest cache or network parse; a cached payload that fails to parse sets it back
	 * to null.
	 */
	private LockConfigInfo config;
	
	/**
	 * The check, the lock, then a second check make concurrent first callers share one instance.
	 */
	public static LockConfigManager getInstance() {
        if (instance == null) {
        	synchronized (LockConfigManager.class) {
        		if (instance == null) {
        			instance = new LockConfigManager();
        		}
        	}
        }
        return instance;
    }
	
	/**
	 * Each new instance starts its own cache read and network request at once.
	 */
	public LockConfigManager() {
		loadConfig();
	}

	/**
	 * Can return null until a cached or fetched payload has parsed; the network result lands later
	 * on the handler callback.
	 */
	public LockConfigInfo getConfig() {
		return config;
	}

	//加载锁屏的配置文件
	public void loadConfig() {
		// Returns early only when a config is already held and isCacheValid returns true for the
		// saved fetch time. With no config held, the method always reads the cache and sends a
		// request.
		if(AppUtils.isCacheValid(AppKeys.getLastLockConfigJsonTime, 60,null) && config != null) {
			return;
		}
		
		// 读取缓存
		String jsonString = PrefsHelper.getString(AppKeys.lockConfigJson, "");
		// Stays null when nothing is cached (empty string) or the stored text is not valid JSON,
		// since that exception is swallowed.
		JSONObject jsonData = null;
		try{
			if(!TextUtils.isEmpty(jsonString))
			{
				jsonData = new JSONObject(jsonString);
			}
		}catch (Throwable e) {
		}
			// 如果有缓存，先读取缓存
		if(jsonData != null) {
			 // Cached data is reported before the request so callers can use it while the refresh
			 // runs.
			 config = parseConfig(jsonData);
			
			if(config != null && callback != null) {
				callback.onConfigLoaded(true, config, null);
			}
		}
		
		// 请求最新
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		// Timeout in milliseconds, so 20 seconds.
		client.setTimeout(20000);
		
		client.get(getConfigUrl(), null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // parseConfig returns null when the payload's status is not 1 or it cannot be
                // read. The held config then stays, and nothing is saved or reported.
                LockConfigInfo parsed = parseConfig(response);
                if (statusCode == 200 && parsed != null) {
                	
                	config = parsed;
                	try{
                		
                		// The saved text is what the next loadConfig parses; the millisecond time
                		// is what isCacheValid checks. A failure while saving is swallowed and the
                		// callback still runs.
                		PrefsHelper.putString(AppKeys.lockConfigJson,response.toString());
                		PrefsHelper.putLong(AppKeys.getLastLockConfigJsonTime, Calendar.getInstance().getTimeInMillis());
                	}
                	catch (Throwable e) {
				}
                	if(callback != null) {
                		callback.onConfigLoaded(true, config, response);
                	}
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            	super.onFailure(statusCode, headers, e, errorResponse);
            	// Reports failure with nulls; the held config and the cache stay as they were.
            	if(callback != null) {
            		callback.onConfigLoaded(false, null, null);
            	}
            }
		});
	}
	
	//得到配置的连接
	public String getConfigUrl(){
		// Same host choice by country code as the other parsers.
		return String.format("https://%s/locker/password/config.json",
				"cdn." + (TCommUtil.getCountryCode().equalsIgnoreCase("CN") ? "dl.lockerapp-cn.example" : "dl.lockerapp.example"));
	}
	
	/**
	 * Returns null unless status is 1 and "data" is an object, and when an exception ends the
	 * parse.
	 */
	public LockConfigInfo parseConfig(JSONObject jsonData) {
		// This local shadows the field, so parseConfig never changes the held config; loadConfig
		// assigns its result.
		LockConfigInfo config = null;
		
		try {
			if (JsonUtils.optInt(jsonData, "status") == 1) {
				JSONObject data = JsonUtils.optJSONObject(jsonData, "data");
				if (data != null) {
					config = new LockConfigInfo();
					ArrayList<String> countryForAppLock = new ArrayList<String>();
					// These five read through JsonUtils.optInt with no explicit default, unlike
					// the fields below, which name theirs.
					int aWallCacheTime 		= JsonUtils.optInt(data, "a_wall_cache_time");
					int aChargeCacheTime 	= JsonUtils.optInt(data, "a_charge_cache_time");
					int aWeatherCacheTime 	= JsonUtils.optInt(data, "a_weather_cache_time");
					int aAppLockCacheTime 	= JsonUtils.optInt(data, "a_applock_cache_time");
					int aChargeShowTime 	= JsonUtils.optInt(data, "a_charge_show_time");
					
					
					
					// Defaults apply when a key is absent, for example 5 for show_fb_num and 30
					// for a_home_cache_time.
					int aShowFBNum 		= JSONUtils.getInt(data, "show_fb_num", 5);
					int aHomeCacheTime 		= JSONUtils.getInt(data, "a_home_cache_time", 30);
					int aCommCacheTime 		= JSONUtils.getInt(data, "a_comm_cache_time", 180);
					int aThemeCacheTime 	= JSONUtils.getInt(data, "a_theme_list_cache_time", 30);
					int aDuCacheTime 		= JSONUtils.getInt(data, "a_baidu_cache_time", 180);
					int aDuCacheTimeForCharge 		= JSONUtils.getInt(data, "a_baidu_charge_cache_time", 30);
					int aWallDuCacheTime 		= JSONUtils.getInt(data, "a_baidu_wall_cache_time", 180);
					int aWeatherDuCacheTime 		= JSONUtils.getInt(data, "a_baidu_weather_cache_time", 180);
					
					int admobAppLockWallCacheTime 		= JSONUtils.getInt(data, "a_admob_applock_cache_time", 30);
					int admobDragWallWallCacheTime 		= JSONUtils.getInt(data, "a_admob_drag_wall_cache_time", 180);
					int newUserCount = JSONUtils.getInt(data, "a_new_user_count", 3);
					
					// Empty string when last_version is absent.
					String latestVersion = JSONUtils.getString(data, "last_version", "");
					 
					 //==json==
					JSONArray countrys = JSONUtils.getJSONArray(data, "countrys_for_applock", new JSONArray());
					
					// Each element must be an object; any other kind throws ClassCastException,
					// which the catch below turns into a null result. An object without "country"
					// adds "".
					for(int i=0;i<countrys.length();i++) {
						JSONObject obj = (JSONObject) countrys.get(i);
						String country = JSONUtils.getString(obj, "country", "");
						countryForAppLock.add(country);
					}
					
					 //==fb==
					String chargingViewFbADID = JSONUtils.getString(data , "a_chargeview_fbad_id" , "YOUR_FB_PLACEMENT_ID_CHARGE_VIEW");
					String themeListFbADID = JSONUtils.getString(data , "a_themelist_fbad_id" , "YOUR_FB_PLACEMENT_ID_THEME_LIST");
					String weatherViewFbADID = JSONUtils.getString(data , "a_weatherview_fbad_id" , "YOUR_FB_PLACEMENT_ID_WEATHER_VIEW");
					String dragWallViewFbADID = JSONUtils.getString(data , "a_dragview_fbad_id" , "YOUR_FB_PLACEMENT_ID_DRAG_VIEW");
					String appLockWallFbADID = JSONUtils.getString(data , "a_applockwall_fbad_id" , "YOUR_FB_PLACEMENT_ID_APPLOCK_WALL");
					String mainActivityFbADID = JSONUtils.getString(data , "a_mainactivity_fbad_id" , "YOUR_FB_PLACEMENT_ID_MAIN_ACTIVITY");
					String cleanMemoryOutADID = JSONUtils.getString(data , "a_cleanmemoryout_fbad_id" , "");
					String cleanMemoryInADID = JSONUtils.getString(data , "a_cleanmemoryin_fbad_id" , "YOUR_FB_PLACEMENT_ID_CLEAN_MEMORY_IN");
					String cleanMemoryOutADA = JSONUtils.getString(data , "a_cleanmemoryouta_fbad_id" , "");
					String cleanMemoryOutADB = JSONUtils.getString(data , "a_cleanmemoryoutb_fbad_id" , "");
					String wallpaperListFbADID = JSONUtils.getString(data , "a_lockwallpaper_fbad_id" , "YOUR_FB_PLACEMENT_ID_LOCK_WALLPAPER");
					String themeListNewUserFbADID = JSONUtils.getString(data , "a_themelist_newuser_fbad_id" , "YOUR_FB_PLACEMENT_ID_THEME_LIST_NEW_USER");
					String wallMainNewUserFbADID = JSONUtils.getString(data , "a_wallmain_newuser_fbad_id" , "YOUR_FB_PLACEMENT_ID_WALL_MAIN_NEW_USER");
					
					//==set==
					config.setNewUserCount(newUserCount);
					config.setaWallMainNewUserAdID(wallMainNewUserFbADID);
					config.setaThemeListNewUserAdID(themeListNewUserFbADID);
					config.setaLockWallpaperADID(wallpaperListFbADID);
					config.setaCleanMemoryOutADA(cleanMemoryOutADA);
					config.setaCleanMemoryOutADB(cleanMemoryOutADB);
					config.setaCleanMemoruInAdID(cleanMemoryInADID);
					config.setaChargingViewADID(chargingViewFbADID);
					config.setaThemeListADID(themeListFbADID);
					config.setaWeatherViewADID(weatherViewFbADID);
					config.setaDragWallViewADID(dragWallViewFbADID);
					config.setaAppLockWallADID(appLockWallFbADID);
					config.setaMainActivityADID(mainActivityFbADID);
					config.setaCleanMemoryOutADID(cleanMemoryOutADID);
					
					
					//admobCache
					config.setAdmobDragWallCacheTime(admobDragWallWallCacheTime);
					config.setAdmobAppLockWallCacheTime(admobAppLockWallCacheTime);
					config.setaWeatherDuCacheTime(aWeatherDuCacheTime);
					config.setaWallBaiDuCacheTime(aWallDuCacheTime);
					config.setaDuCacheTimeForCharge(aDuCacheTimeForCharge);
					config.setaDuCacheTime(aDuCacheTime);
					config.setaCommCacheTime(aCommCacheTime);
					config.setShowFBNum(aShowFBNum);
					config.setaHomeCacheTime(aHomeCacheTime);
					config.setaWallCacheTime(aWallCacheTime);
					config.setaChargeCacheTime(aChargeCacheTime);
					config.setaWeahterCacheTime(aWeatherCacheTime);
					config.setaAppLockCacheTime(aAppLockCacheTime);
					config.setaChargeShowTime(aChargeShowTime);
					
					
					config.setLatestVersion(latestVersion);
					config.setCountryForAppLock(countryForAppLock);
					config.setaThemeCacheTime(aThemeCacheTime);
					
				}
			}
		}catch (Exception e) {
			// Any failure discards the partly filled object, so callers never see a half-set
			// config.
			config = null;
		}
		
		return config;
	}
	
}
