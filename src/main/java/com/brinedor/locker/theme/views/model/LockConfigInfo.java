/*
 * Serializable bag of lock-screen ad and cache settings that starts from built-in defaults, so a
 * fresh instance is usable before any value is assigned. Int fields hold cache times, a show time
 * and two counts; string fields hold per-screen ad placement ids. Every setter overwrites its
 * field with no range or null check, and every getter returns the field as stored, so callers
 * decide what zero, negative, empty or null values mean. Nothing here ties fields to each other,
 * and each getter and setter pair stands alone.
 */
package com.brinedor.locker.theme.views.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LockConfigInfo implements Serializable {
    /**
     * Fixed stream version id; altering it breaks reading instances written with the old value.
     */
    private static final long serialVersionUID = 861827004877933952L;

    /**
     * 3 * 60 = 180. The same 3 * 60 form recurs below for the longer defaults, while most of the
     * others default to 30.
     */
    private int aWallCacheTime = 3 * 60;
    private int aChargeCacheTime = 30;

    private int aWeahterCacheTime = 30;

    private int aAppLockCacheTime = 30;

    private int aChargeShowTime = 10;

    /**
     * Both default to null, not to an empty value, so readers must handle null until the setters
     * run.
     */
    private String latestVersion;
    private ArrayList<String> countryForAppLock;

    private int aCommCacheTime = 3*60;
    /**
     * Default 5; the setter accepts any int, including 0 or negatives.
     */
    private int showFBNum = 5;
    
    private int aHomeCacheTime = 30;
    private int aThemeCacheTime = 30;
    private int aDuCacheTime = 30;
    private int aDuCacheTimeForCharge = 30;
    private int aWallBaiDuCacheTime = 3*60;
    private int aWeatherDuCacheTime = 3*60;
    private int admobAppLockWallCacheTime = 30;
  private int admobDragWallCacheTime =3*60;
  
  /**
   * Default 3, unbounded like every other int here.
   */
  private int newUserCount = 3;

    /**
     * Each placement id starts as a fixed non-empty string and keeps it until the matching setter
     * overwrites it.
     */
    private String aChargingViewADID = "YOUR_FB_PLACEMENT_ID_CHARGING_VIEW";
    private String aThemeListADID = "YOUR_FB_PLACEMENT_ID_THEME_LIST";
    private String aWeatherViewADID = "YOUR_FB_PLACEMENT_ID_WEATHER_VIEW";
    private String aDragWallViewADID = "YOUR_FB_PLACEMENT_ID_DRAG_WALL_VIEW";
    private String aAppLockWallADID = "YOUR_FB_PLACEMENT_ID_APP_LOCK_WALL";
  private String aMainActivityADID = "YOUR_FB_PLACEMENT_ID_MAIN_ACTIVITY";
  /**
   * These clean-memory-out ids default to the empty string rather than null, so a null check alone
   * does not show whether a value was set.
   */
  private String aCleanMemoryOutADID = "";
    private String aCleanMemoruInAdID = "YOUR_FB_PLACEMENT_ID_CLEAN_MEMORY_IN";
  private String aCleanMemoryOutADA = "";
  private String aCleanMemoryOutADB = "";
    
    private String aLockWallpaperADID = "YOUR_FB_PLACEMENT_ID_LOCK_WALLPAPER";
  
  private String aThemeListNewUserAdID = "YOUR_FB_PLACEMENT_ID_THEME_LIST_NEW_USER";
    private String aWallMainNewUserAdID = "YOUR_FB_PLACEMENT_ID_WALL_MAIN_NEW_USER";
    private String aWallMainToastAdID = "YOUR_FB_PLACEMENT_ID_WALL_MAIN_TOAST";
    

    /**
     * Accessor names keep the lowercase leading 'a' of each field, as in getaWallCacheTime, so
     * code that looks them up by name must use that exact spelling.
     */
    public int getaWallCacheTime() {
        return aWallCacheTime;
    }

    public void setaWallCacheTime(int aWallCacheTime) {
        this.aWallCacheTime = aWallCacheTime;
    }

    public int getaChargeCacheTime() {
        return aChargeCacheTime;
    }

    public void setaChargeCacheTime(int aChargeCacheTime) {
        this.aChargeCacheTime = aChargeCacheTime;
    }

    /**
     * The spelling Weahter is part of both field and accessor names; this is a separate field from
     * aWeatherDuCacheTime.
     */
    public int getaWeahterCacheTime() {
        return aWeahterCacheTime;
    }

    public void setaWeahterCacheTime(int aWeahterCacheTime) {
        this.aWeahterCacheTime = aWeahterCacheTime;
    }

    public void setaAppLockCacheTime(int aAppLockCacheTime) {
        this.aAppLockCacheTime = aAppLockCacheTime;
    }

    public int getaAppLockCacheTime() {
        return aAppLockCacheTime;
    }

    public void setaChargeShowTime(int aChargeShowTime) {
        this.aChargeShowTime = aChargeShowTime;
    }

    public int getaChargeShowTime() {
        return aChargeShowTime;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getCountryForAppLock; null is accepted.
     */
    public void setCountryForAppLock(ArrayList<String> countryForAppLock) {
        this.countryForAppLock = countryForAppLock;
    }

    /**
     * Returns the stored list, not a copy, so a caller that modifies it changes this object's
     * state; it is null until set.
     */
    public ArrayList<String> getCountryForAppLock() {
        return countryForAppLock;
    }

    public int getShowFBNum() {
        return showFBNum;
    }

    public void setShowFBNum(int showFBNum) {
        this.showFBNum = showFBNum;
    }

	public int getaHomeCacheTime() {
		return aHomeCacheTime;
	}

	public void setaHomeCacheTime(int aHomeCacheTime) {
		this.aHomeCacheTime = aHomeCacheTime;
	}
	
	public void setaCommCacheTime(int aCommCacheTime) {
        this.aCommCacheTime = aCommCacheTime;
    }

    public int getaCommCacheTime() {
        return aCommCacheTime;
    }

	public void setaThemeCacheTime(int aThemeCacheTime) {
		this.aThemeCacheTime = aThemeCacheTime;
	}

	public int getaThemeCacheTime() {
		return aThemeCacheTime;
	}

	public void setaDuCacheTime(int aDuCacheTime) {
		this.aDuCacheTime = aDuCacheTime;
	}

	public int getaDuCacheTime() {
		return aDuCacheTime;
	}

	public void setaDuCacheTimeForCharge(int aDuCacheTimeForCharge) {
		this.aDuCacheTimeForCharge = aDuCacheTimeForCharge;
	}

	public int getaDuCacheTimeForCharge() {
		return aDuCacheTimeForCharge;
	}

	public void setaWallBaiDuCacheTime(int aWallBaiDuCacheTime) {
		this.aWallBaiDuCacheTime = aWallBaiDuCacheTime;
	}

	public int getaWallBaiDuCacheTime() {
		return aWallBaiDuCacheTime;
	}

	public void setaWeatherDuCacheTime(int aWeatherDuCacheTime) {
		this.aWeatherDuCacheTime = aWeatherDuCacheTime;
	}

	public int getaWeatherDuCacheTime() {
		return aWeatherDuCacheTime;
	}

	/**
	 * This field defaults to 30, while admobDragWallCacheTime below defaults to 3 * 60 = 180.
	 */
	public void setAdmobAppLockWallCacheTime(int admobAppLockWallCacheTime) {
        this.admobAppLockWallCacheTime = admobAppLockWallCacheTime;
    }

    public int getAdmobAppLockWallCacheTime() {
        return admobAppLockWallCacheTime;
    }
	public void setAdmobDragWallCacheTime(int admobDragWallCacheTime) {
        this.admobDragWallCacheTime = admobDragWallCacheTime;
    }

    public int getAdmobDragWallCacheTime() {
        return admobDragWallCacheTime;
    }

    public void setaAppLockWallADID(String aAppLockWallADID) {
        this.aAppLockWallADID = aAppLockWallADID;
    }

    public String getaAppLockWallADID() {
        return aAppLockWallADID;
    }

    public void setaChargingViewADID(String aChargingViewADID) {
        this.aChargingViewADID = aChargingViewADID;
    }

    public String getaChargingViewADID() {
        return aChargingViewADID;
    }

    public void setaCleanMemoryOutADID(String aCleanMemoryOutADID) {
        this.aCleanMemoryOutADID = aCleanMemoryOutADID;
    }

    public String getaCleanMemoryOutADID() {
        return aCleanMemoryOutADID;
    }

    public void setaDragWallViewADID(String aDragWallViewADID) {
        this.aDragWallViewADID = aDragWallViewADID;
    }

    public String getaDragWallViewADID() {
        return aDragWallViewADID;
    }

    public void setaMainActivityADID(String aMainActivityADID) {
        this.aMainActivityADID = aMainActivityADID;
    }

    public String getaMainActivityADID() {
        return aMainActivityADID;
    }

    public void setaThemeListADID(String aThemeListADID) {
        this.aThemeListADID = aThemeListADID;
    }

    public String getaThemeListADID() {
        return aThemeListADID;
    }

    public void setaWeatherViewADID(String aWeatherViewADID) {
        this.aWeatherViewADID = aWeatherViewADID;
    }

    public String getaWeatherViewADID() {
        return aWeatherViewADID;
    }

    /**
     * Memoru and InAdID are spelled as in the field. This clean-memory-in id has a non-empty
     * default, while the three clean-memory-out ids start empty.
     */
    public void setaCleanMemoruInAdID(String aCleanMemoruInAdID) {
        this.aCleanMemoruInAdID = aCleanMemoruInAdID;
    }

    public String getaCleanMemoruInAdID() {
        return aCleanMemoruInAdID;
    }

	public void setaCleanMemoryOutADA(String aCleanMemoryOutADA) {
		this.aCleanMemoryOutADA = aCleanMemoryOutADA;
	}

	public String getaCleanMemoryOutADA() {
		return aCleanMemoryOutADA;
	}

	public void setaCleanMemoryOutADB(String aCleanMemoryOutADB) {
		this.aCleanMemoryOutADB = aCleanMemoryOutADB;
	}

	public String getaCleanMemoryOutADB() {
		return aCleanMemoryOutADB;
	}

	public void setaLockWallpaperADID(String aLockWallpaperADID) {
        this.aLockWallpaperADID = aLockWallpaperADID;
    }

    public String getaLockWallpaperADID() {
        return aLockWallpaperADID;
    }
    
	public void setaThemeListNewUserAdID(String aThemeListNewUserAdID) {
		this.aThemeListNewUserAdID = aThemeListNewUserAdID;
	}
	 public void setaWallMainNewUserAdID(String aWallMainNewUserAdID) {
		this.aWallMainNewUserAdID = aWallMainNewUserAdID;
	}

	public String getaThemeListNewUserAdID() {
		return aThemeListNewUserAdID;
	}
	 public String getaWallMainNewUserAdID() {
		return aWallMainNewUserAdID;
	}

	/**
	 * No lower bound: 0 or a negative count is stored as given.
	 */
	public void setNewUserCount(int newUserCount) {
		this.newUserCount = newUserCount;
	}

	public int getNewUserCount() {
		return newUserCount;
	}

    public void setaWallMainToastAdID(String aWallMainToastAdID) {
        this.aWallMainToastAdID = aWallMainToastAdID;
    }

    public String getaWallMainToastAdID() {
        return aWallMainToastAdID;
    }
}
