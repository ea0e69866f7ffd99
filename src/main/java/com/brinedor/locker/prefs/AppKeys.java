/*
 * Collects string names shared across the app: notice and broadcast action names, cache tags,
 * preference keys, one package-name list, and a shared static list of AppInfo. Every field is
 * public static and none is final, so code reads them by name, and any assignment changes the
 * value every later reader sees. Callers depend on the values rather than the field names, so a
 * value must stay as written once stored data or receivers use it.
 */
package com.brinedor.locker.prefs;

import com.brinedor.locker.notification.reminder.AppInfo;

import java.util.ArrayList;

public class AppKeys {
	/**
	 * Values keep their own spelling, which differs from the field names in places (SUCEESS,
	 * WEATEHRE). Any entry or receiver keyed on the current text stops matching if the text is
	 * changed.
	 */
	public static String blurSuccessNotice = "NOTICE_WALLPAPER_BLUR_SUCEESS";
	public static String weatherRequestNotice = "NOTICE_WEATHER_REQUEST_SUCEESS";
	public static String hourWeatherRequestNotice = "NOTICE_HOUR_WEATHER_REQUEST_SUCEESS";
	public static String weekWeatherRequestNotice = "NOTICE_WEEK_WEATHER_REQUEST_SUCEESS";

	// theme use settings

	public static String themeUseAction = "ACTION_NOTICE_THEME_USE";
	/**
	 * The theme actions share the ACTION_NOTICE_THEME_ prefix; weatherUpdateAction below instead
	 * uses a package-style qualified name.
	 */
	public static String themeDeleteAction = "ACTION_NOTICE_THEME_DELETE";
	public static String themeDownloadSuccessAction = "ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS";

	public static String weatherUpdateAction = "com.brinedor.service.ACTION_WEATHER_UPDATE";
	/**
	 * Values starting with ACACHE_ form one naming group of tags, separate from the camel-case
	 * keys that follow.
	 */
	public static String weatherSuccessTag = "ACACHE_REQUEST_WEATEHRE_SUCCESS_TAG";
	public static String hourWeatherSuccessTag = "ACACHE_REQUEST_HOUR_WEATEHRE_SUCCESS_TAG";
	public static String weekForecastWeatherSuccessTag = "ACACHE_REQUEST_WEEK_FORECAST_WEATEHRE_SUCCESS_TAG";
	public static String locationSuccessTag = "ACACHE_REQUEST_LOCATION_SUCCESS_TAG";
	/**
	 * Most following keys use the field name with a capital first letter as their value, so a
	 * stored entry can usually be traced back to its field.
	 */
	public static String lockerOpenKey = "LOCKER_OPEN_KEY";
	public static String currentThemeId = "CurrentThemeID";
	public static String currentThemeType = "CurrentThemeType";
	public static String currentWeatherTemperatureUnit = "CurrentWeatherTemperatureUnit";
	public static String currentScreenLockSound = "CurrentScreenLockSound";
	public static String currentScreenLockWallPaperShortCut = "CurrentScreenLockWallPaperShortCut";
	public static String loadAppPackageComplete = "LoadAppPackageComplete";
	public static String isLockViewShowing = "IsLockViewShowing";
	public static String appHasSelect = "AppHasSelect";
	public static String acceleratedAppPackage = "AcceleratedAppPackage";
	public static String appPackageDefault = "AppPackageDefault";
	public static String appDefaultQuickStart = "AppDefaultQuickStart";
	public static String privacyProtection = "PrivacyProtection";
	public static String firstInstallXiaoMiGuid = "FirstInstallXiaoMiGuid";
	public static String messageNotificationState = "MessageNotificationState";
	public static String blurLockBackgroundDown = "BlurLockBackgroundDown";
	public static String autoScreenBrightState = "AutoScreenBrightState";
	public static String pocketMode = "PocketMode";
	public static String quickStartApps = "QuickStartApps";

	public static String passwordThemeDownloadDone = "PasswordThemeDownLoadDone";

	/**
	 * These four values are short generic words; "status" and "level" are also the names of the
	 * android.os.BatteryManager status and level extras.
	 */
	public static String batteryStatus = "status";
	public static String batteryLevel = "level";
	public static String batteryInCharge = "inCharge";
	public static String batteryAnimate = "animate";
	public static String chargeLastTimeShowAdTime = "ChargeLastTimeShowAdTime";
	public static String chargeLastTimeSuccessRequestTime = "ChargeLastTimeSuccessRequesTime";
	public static String weatherGuid = "WeatherGuid";
	public static String appLockCurrentPassword = "AppLockCurrentPassword";
	public static String appLockCurrentPasswordId = "AppLockCurrentPasswordID";
	public static String appLockCurrentPasswordType = "AppLockCurrentPasswordType";

	public static String appNumThemeOnlineLibJsonTag = "ACACHE_APP_NUM_THEME_ONLINELIB_JSON_TAG";
	public static String appPatternThemeOnlineLibJsonTag = "ACACHE_APP_PATTERN_THEME_ONLINELIB_JSON_TAG";

	public static String showPatternLine = "SHOW_PATTERN_LINE";
	/**
	 * Semicolon-separated package list with a semicolon before the first name and after the last.
	 * Each entry therefore appears as ;package;, and a substring search for that form matches
	 * whole names only, never a shorter name inside a longer one.
	 */
	public static String messagingAppPackages = ";com.android.mms;com.tencent.mm;com.miui.gallery;com.android.gallery3d;"
			+ "com.sec.android.gallery3d;com.whatsapp;com.facebook.katana;jp.naver.line.android;com.instagram.android;"
			+ "com.twitter.android;com.kakao.talk;com.google.android.apps.plus;com.google.android.contacts;"
			+ "com.google.android.dialer;com.google.android.apps.photos;com.google.android.apps.messaging;"
			+ "com.google.android.talk;com.lge.email;com.android.email;com.kakao.talk;"
			+ "com.sec.android.widgetapp.diotek.smemo;com.google.android.gm;";

	public static String appLockMode = "AppLockMode";
	public static String appLockDelay = "AppLockDelay";
	public static String appName = "AppName";
	public static String usePasswordThemeDone = "UsePasswordThemeDone";
	public static String appLockWallpaperSuccess = "AppLockWallpaperSccess";
	public static String appLockBlurWallpaperSuccess = "AppLockBlurWallpaperSccess";

	public static String dayOpenCount = "DayOpenCount";
	public static String recordDate = "RecordDate";
	public static String sendUserAppInstallStatus = "SendUserAppinstallStatus";
	public static String sendMsgNotificationState = "SendMsgNotificationState";
	public static String requestAdForAdViewLastTime = "RequestAdForAdViewLastTime";
	public static String saveDailyWallpaperPicUrls = "SaveDailyWallpaperPicUrls";
	public static String saveDailyWallpaperLastTime = "SaveDailyWallpaperLastTime";
	public static String autoSaveDailyWallpaperLastTime = "AutoSaveDailyWallpaperLastTime";
	public static String initializeAutoSaveDailyWallpaperLastTime = "InitializeAutoSaveDailyWallpaperLastTime";
	public static String openMainActivityNumber = "OpenMainActivityNumber";
	public static String getWeatherAdForLastTime = "GetWeatherAdForLastTime";
	/**
	 * The mixed-case Re inside this ACACHE_ tag is part of the value and must be kept to match
	 * data stored under it.
	 */
	public static String otherAppsJsonTag = "ACACHE_Re_OTHER_APPS_JSON_TAG";
	public static String lockConfigJson = "LockConfigJson";
	public static String getLastLockConfigJsonTime = "GetLastLockConfigJsonTime";
	public static String ignoreVersion = "IgnoreVersion";
	public static String isSendUserCountryLanguage = "isSendUserCountryLanguage";
	public static String homeServerCache = "HomeServerCache";
	public static String getThemeAdForLastTime = "GetThemeAdForLastTime";
	public static String getMainWallBaiDuAdForLastTime = "GetMainWallBaiDuAdForLastTime";
	public static String getMainWallAdForLastTime = "GetMainWallAdForLastTime";
	public static String getBaiDuAdForLastTime = "GetBaiDuAdForLastTime";
	public static String getAdForLastTime = "GetAdForLastTime";
	/**
	 * The value spells Weahter where the field says Weather, so lookups must go through the field
	 * rather than a retyped name.
	 */
	public static String getWeatherBaiDuAdForLastTime = "GetWeahterBaiDuAdForLastTime";
	public static String getChargeBaiDuAdForLastTime = "GetChargeBaiDuAdForLastTime";
	public static String getDragBaiDuAdForLastTime = "GetDragBaiDuAdForLastTime";
	public static String clearMemoryTipInTime = "ClearMemoryTipInTime";
	/**
	 * As above, the value reads Notifition, unlike the field name; the stored text is what must
	 * stay fixed.
	 */
	public static String getUpdateNotificationTime = "GetUpdateNotifitionTime";
	public static String hasRandomForCleanMemoryOutAd = "HasRandomForCleanMemoryOutAD";
	public static String cleanMemoryOutTypeAd = "CleanMemoryOutTypeAD";

	/**
	 * Process-wide list that starts as null, so every reader must handle null until some code
	 * assigns it. As a plain static field, it holds whatever list was last assigned.
	 */
	public static ArrayList<AppInfo> appInfoList=null;
	public static String screenLock = "ScreenLock";
	public static String needGoLock = "NeedGoLock";
	public static String applockerOpenKey = "APPLOCKER_OPEN_KEY";
	public static String firstUseLock = "FirstUseLock";
	public static String guidePage = "GuidePage";
	public static String defaultAppLock = "DefaultAppLock";
	public static String weatherSpeedy = "WeatherSpeedy";
	public static String weatherActivity = "WeatherActivity";
	public static String goWeatherViewNumber = "GoWeatherViewNumber";
	public static String selectedToLocked = "selectedToLocked";
	/**
	 * Upper-case with underscores, unlike its camel-case neighbours; the value is kept exactly as
	 * written.
	 */
	public static String applockInitSet = "APPLOCK_INIT_SET";

    public static String openAutomaticShift = "Open_Automatic_Shift";
	public static  String hasShowFiveRate="HasShowFiveRate";

	public static String usageAccessCrash = "UsageAccessCrash";

	/**
	 * Value equals the field name with a capital first letter, the convention most keys here
	 * follow.
	 */
	public static String automaticJumpApplock = "AutomaticJumpApplock";
}
