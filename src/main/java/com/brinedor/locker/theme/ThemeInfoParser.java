/*
 * Turns a theme description written in JSON, read from the app assets or from a file, into a
 * ThemeInfo. Both loaders read the whole text, build a JSONObject and pass it to parseThemeInfo.
 * parseThemeInfo fills the top-level fields and uses parseDecorateInfos to build a list of
 * decorations chosen by their "type" string, each finished by applyBaseInfo with the layout values
 * they share. Colors come from R/G/B/alpha objects through parseColor, and text alignment comes
 * from small integer codes through toGravity. Read errors and JSON parse errors are caught and end
 * as a null ThemeInfo.
 */
package com.brinedor.locker.theme;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.c.JsonUtils;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.views.model.TAnalogClockInfo;
import com.brinedor.locker.theme.views.model.TBaseInfo;
import com.brinedor.locker.theme.views.model.TBatteryInfo;
import com.brinedor.locker.theme.views.model.TFlipClockInfo;
import com.brinedor.locker.theme.views.model.TFlipClockNumInfo;
import com.brinedor.locker.theme.views.model.TImageInfo;
import com.brinedor.locker.theme.views.model.TLocationInfo;
import com.brinedor.locker.theme.views.model.TNoteInfo;
import com.brinedor.locker.theme.views.model.TSlideTextInfo;
import com.brinedor.locker.theme.views.model.TTextClockInfo;
import com.brinedor.locker.theme.views.model.TTextInfo;
import com.brinedor.locker.theme.views.model.TWeatherInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeInfoParser {
	
	/**
	 * Reads the stream as UTF-8 line by line and joins the lines with no separator, which JSON
	 * tolerates because line breaks there are only whitespace. Any exception is swallowed and the
	 * result is then null. The stream is not closed here; the caller closes it.
	 */
	public static String readStreamToString(InputStream inputStream) {
		String jsonCode = null;
		try { 
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuffer input = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				input.append(line); 
			}
			jsonCode = input.toString();
		}
		catch (Exception e) {
		}
		return jsonCode;
	}

	public static ThemeInfo loadThemeFromAssets(String assetName){
		ThemeInfo themeInfo = null;
		// A null or empty name returns null without opening any asset.
		if( assetName == null || assetName.length() == 0)
			return themeInfo;
		
		
		String jsonText = null;
		InputStream is = null;
		AssetManager assetManager = LockerApplication.getAppContext().getAssets();
		try {
			is = assetManager.open(assetName);
			if(is != null){
				jsonText = readStreamToString(is);
			}
		} catch (IOException e) {
			jsonText = null;
			e.printStackTrace();
		}
		// Closed here after reading, whether or not reading succeeded, because readStreamToString
		// leaves the stream open.
		if(is != null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		JSONObject jsonObject = null;
		// Null or empty text skips parsing, and malformed JSON is swallowed. In both cases the
		// method returns null, not a ThemeInfo with default values.
		if(jsonText != null && jsonText.length() > 0)
			try {
				jsonObject = new JSONObject(jsonText);
			}
			catch (Exception e)
			{
			}
		
		if(jsonObject != null)
			themeInfo = parseThemeInfo(jsonObject);
		
		return themeInfo;
	}
	
	public static ThemeInfo loadThemeFromFile(String filePath) {
		ThemeInfo themeInfo = null;
		
		File file = new File(filePath);
		
		// A missing file returns null. An IOException while reading and malformed JSON also end as
		// null.
		if(file.exists()){
			String jsonText = null;
			try {
				jsonText = readFileToString(filePath);
			} catch (IOException e) {
				jsonText = null;
				e.printStackTrace();
			}
			
			JSONObject jsonObject = null;
			if(jsonText != null && jsonText.length() > 0)
				try {
					jsonObject = new JSONObject(jsonText);
				}
				catch (Exception e)
				{
				}
			
			if(jsonObject != null)
				themeInfo = parseThemeInfo(jsonObject);
		}
		
		
		return themeInfo;
	}
	
	/**
	 * Never returns null. A null object gives a ThemeInfo with only its own defaults, and each
	 * missing key falls back to 0, "" or, for colors, 0 (fully transparent) from parseColor.
	 */
	public static ThemeInfo parseThemeInfo(JSONObject jsonObject){
		ThemeInfo themeInfo = new ThemeInfo();
		
		if(jsonObject != null){
			themeInfo.fromType = JSONUtils.getInt(jsonObject, "fromType", 0);
			themeInfo.themeType = JSONUtils.getInt(jsonObject, "themeType", 0);
			themeInfo.cateId = JSONUtils.getInt(jsonObject, "cateId", 0);
			themeInfo.themeId = JSONUtils.getInt(jsonObject, "themeId", 0);
			themeInfo.displayName = JSONUtils.getString(jsonObject, "displayName", "");
			themeInfo.displayNameEN = JSONUtils.getString(jsonObject, "displayNameEN", "");
			themeInfo.iconUrl = JSONUtils.getString(jsonObject, "iconUrl", "");
			themeInfo.passwordUrl = JSONUtils.getString(jsonObject, "passwordUrl", "");
			themeInfo.zipUrl = JSONUtils.getString(jsonObject, "zipUrl", "");
			themeInfo.version = JSONUtils.getString(jsonObject, "version", "");
			// An absent color object is passed on as null, which parseColor turns into 0, so a
			// theme with no tipTextColor gets transparent tip text.
			themeInfo.tipTextColor = parseColor(JSONUtils.getJSONObject(jsonObject, "tipTextColor", (JSONObject)null));
			themeInfo.cancelTextColor = parseColor(JSONUtils.getJSONObject(jsonObject, "cancelTextColor", (JSONObject)null));
			themeInfo.decorateInfos = parseDecorateInfos(jsonObject);
			themeInfo.tLockViewType = JSONUtils.getInt(jsonObject, "tLockViewType", 0);
			themeInfo.settingFilePath = JSONUtils.getString(jsonObject, "settingFilePath", "");
			themeInfo.toolFilePath = JSONUtils.getString(jsonObject, "toolFilePath", "");
			themeInfo.cameraFilePath = JSONUtils.getString(jsonObject, "cameraFilePath", "");
		}
		
		return themeInfo;
	}
	
	/**
	 * Builds the decoration list in array order. An absent "decorateInfos" gives an empty list,
	 * and an entry with an unknown or missing "type" is skipped. A JSONException in one entry is
	 * logged and drops only that entry; the loop continues with the next one.
	 */
	private static ArrayList<TBaseInfo> parseDecorateInfos(JSONObject jsonObject) {
		JSONArray jsonDecorates = JSONUtils.getJSONArray(jsonObject, "decorateInfos", new JSONArray());
		ArrayList<TBaseInfo> decoratelist = new ArrayList<TBaseInfo>();		
		
		for(int i = 0; i < jsonDecorates.length(); i++){
			try {
				JSONObject json = (JSONObject)jsonDecorates.get(i);
				String type = JSONUtils.getString(json, "type", "");
				
				if(type.equals("TBatteryInfo")){
					TBatteryInfo info = new TBatteryInfo();
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.filePath = JSONUtils.getString(json, "filePath", "");
					// leftImage defaults to true, while the other booleans read in this parser
					// default to false.
					info.leftImage = JSONUtils.getBoolean(json, "leftImage", true);
					// Runs after the type-specific fields and adds the size, margins, relation ids
					// and background color common to every decoration.
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TTextInfo")){
					TTextInfo info = new TTextInfo();
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					// The gravity code goes through toGravity, so a missing code (0) becomes
					// Gravity.LEFT.
					info.gravity = toGravity(JSONUtils.getInt(json, "gravity", 0));
					info.text = JSONUtils.getString(json, "text", "");
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TSlideTextInfo")){
					TSlideTextInfo info = new TSlideTextInfo();
					JSONObject colorObj = JSONUtils.getJSONObject(json, "textColor", (JSONObject)null);
					// Unlike the other types, a slide text with no color object gets opaque gray
					// (168, 168, 168) instead of the transparent 0 that parseColor(null) would
					// give.
					if (colorObj == null) {
						info.textColor = Color.rgb(168, 168, 168);
					}else {
						info.textColor = parseColor(colorObj);						
					}

					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.slideFilePath = JSONUtils.getString(json, "slideFilePath", "");
					info.gravity = toGravity(JSONUtils.getInt(json, "gravity", 0));
					info.text = JSONUtils.getString(json, "text", "");
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TFlipClockInfo")){
					TFlipClockInfo info = new TFlipClockInfo();
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.gravity = toGravity(JSONUtils.getInt(json, "gravity", 0));
					info.splitFilePath = JSONUtils.getString(json, "splitFilePath", "");
					// "formart" is the key exactly as theme files spell it, so renaming it here
					// would stop existing files from being read.
					info.formart = JSONUtils.getString(json, "formart", "");
					info.splitdotSize = JSONUtils.getInt(json, "splitdotSize", 0);
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TTextClockInfo")){
					TTextClockInfo info = new TTextClockInfo();
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.gravity = toGravity(JSONUtils.getInt(json, "gravity", 0));
					info.formart = JSONUtils.getString(json, "formart", "");
					info.isFormatUS = JSONUtils.getBoolean(json, "isFormatUS", false);
					applyBaseInfo(info, json);
					
					decoratelist.add(info);
				}
				else if(type.equals("TImageInfo")){
					TImageInfo info = new TImageInfo();
					info.filePath = JSONUtils.getString(json, "filePath", "");
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TNoteInfo")){
					TNoteInfo info = new TNoteInfo();
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.gravity = toGravity(JSONUtils.getInt(json, "gravity", 0));
					info.text = JSONUtils.getString(json, "text", "");
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TWeatherInfo")){
					TWeatherInfo info = new TWeatherInfo();
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.filePath = JSONUtils.getString(json, "filePath", "");
					// weatherType defaults to 1, and locationType below defaults to 3. These are
					// the only non-zero defaults among the type-specific int fields.
					info.weatherType = JSONUtils.getInt(json, "weatherType", 1);
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TAnalogClockInfo")){
					TAnalogClockInfo info = new TAnalogClockInfo();
					info.dialPath = JSONUtils.getString(json, "dialPath", "");
					info.hand_hourPath = JSONUtils.getString(json, "hand_hourPath", "");
					info.hand_minutePath = JSONUtils.getString(json, "hand_minutePath", "");
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TFlipClockNumInfo")){
					TFlipClockNumInfo info = new TFlipClockNumInfo();
					info.formart = JSONUtils.getString(json, "formart", "");
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.gravity = toGravity(JSONUtils.getInt(json, "gravity", 0));
					info.splitFilePath = JSONUtils.getString(json, "splitFilePath", "");
					info.timeIndex = JSONUtils.getInt(json, "timeIndex", 0);
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
				else if(type.equals("TLocationInfo")){
					TLocationInfo info = new TLocationInfo();
					info.locationType = JSONUtils.getInt(json, "locationType", 3);
					info.textColor = parseColor(JSONUtils.getJSONObject(json, "textColor", (JSONObject)null));
					info.textSize = JSONUtils.getLong(json, "textSize", 0L);
					info.fontPath = JSONUtils.getString(json, "fontPath", "");
					info.gravity = toGravity(JSONUtils.getInt(json, "gravity", 0));
					applyBaseInfo(info, json);
					decoratelist.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return decoratelist;
	}
	
	private static void applyBaseInfo(TBaseInfo info, JSONObject json){
		// A missing width or height defaults to WRAP_CONTENT (-2), so the decoration sizes to its
		// content. Missing margins default to 0.
		info.width = JSONUtils.getInt(json, "width", ViewGroup.LayoutParams.WRAP_CONTENT);
		info.height = JSONUtils.getInt(json, "height", ViewGroup.LayoutParams.WRAP_CONTENT);
		info.leftmargin = JSONUtils.getInt(json, "leftmargin", 0);
		info.topmargin = JSONUtils.getInt(json, "topmargin", 0);
		info.rightmargin = JSONUtils.getInt(json, "rightmargin", 0);
		info.bottommargin = JSONUtils.getInt(json, "bottommargin", 0);
		
		info.controlid = JSONUtils.getInt(json, "controlid", 0);
		info.aboveid = JSONUtils.getInt(json, "aboveid", 0);
		info.belowid = JSONUtils.getInt(json, "belowid", 0);
		info.leftOfid = JSONUtils.getInt(json, "leftOfid", 0);
		info.rightOfid = JSONUtils.getInt(json, "rightOfid", 0);
		
		info.alignleftid = JSONUtils.getInt(json, "alignleftid", 0);
		info.alignrightid = JSONUtils.getInt(json, "alignrightid", 0);
		info.alignaboveid = JSONUtils.getInt(json, "alignaboveid", 0);
		info.alignabelowid = JSONUtils.getInt(json, "alignabelowid", 0);
		
		info.iscenterH = JSONUtils.getBoolean(json, "iscenterH", false);
		info.iscenterV = JSONUtils.getBoolean(json, "iscenterV", false);
		
		info.anchor = JSONUtils.getInt(json, "anchor", 0);
		
		// An absent bgColor yields 0, which is a fully transparent background.
		info.bgColor = parseColor(JSONUtils.getJSONObject(json, "bgColor", (JSONObject)null));
	}
	
	/**
	 * Reads R, G, B and alpha as floats and truncates each to an int before Color.argb. For
	 * example, {"R":255.9,"G":0,"B":0,"alpha":128} gives argb(128, 255, 0, 0). A null object gives
	 * 0, which is transparent black, and an exception partway through keeps the components already
	 * read and leaves the rest at 0.
	 */
	private static int parseColor(JSONObject json){
		
		float r = 0, g = 0, b = 0, alpha = 0;
		if(json != null){
			try {
				r = JsonUtils.optFloat(json, "R");
				g = JsonUtils.optFloat(json, "G");
				b = JsonUtils.optFloat(json, "B");
				alpha = JsonUtils.optFloat(json, "alpha");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return Color.argb((int) alpha, (int) r, (int) g, (int) b);
	}

	/**
	 * Like readStreamToString, this joins lines without separators, but FileReader uses the
	 * platform default charset, and an IOException goes to the caller.
	 */
	public static String readFileToString(String fileName) throws IOException {
		FileReader fr = new FileReader(fileName);
		BufferedReader reader = new BufferedReader(fr);
		
		StringBuffer json = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			json.append(line);
		}
		reader.close();
		fr.close();
		return json.toString();
		
	}
	
	/**
	 * Maps 0 to LEFT, 1 to CENTER and 2 to RIGHT; any other value, such as 5 or -1, falls back to
	 * LEFT.
	 */
	public static int toGravity(int value){
		int ret = Gravity.LEFT;
		
		if(value == 0){
			ret = Gravity.LEFT;
		}
		else if(value == 1){
			ret = Gravity.CENTER;
		}
		else if(value == 2){
			ret = Gravity.RIGHT;
		}
		
		return ret;
	}
	
}
