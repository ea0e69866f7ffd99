/*
 * Keeps every app-lock theme in one process-wide object. The constructor loads stored number and
 * pattern lists through the theme cache, appends built-ins whose ids are missing, then forces
 * theme 100's tip colour. addNumTheme and addPatternTheme change a list and then write that whole
 * list back as JSON through JsonCodec, while the replace methods change memory only. Lookups scan
 * the lists by themeId, and the getters hand out the live lists, except for pattern themes, which
 * come as a shared snapshot. The wallpaper helpers choose between files in the cache directory and
 * bundled assets.
 */
package com.brinedor.locker.applock;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.Utils.cache.JsonCodec;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;
import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternViewInfo;
import com.brinedor.locker.theme.ThemeFiles;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the number-pad, pattern and custom lock themes. Number and pattern lists are
 * stored as JSON in the theme cache; custom themes are rebuilt in memory each time.
 */
public class AppLockThemeStore {

	/**
	 * volatile makes the double-checked getInstance publish a fully built object to other threads.
	 */
	private static volatile AppLockThemeStore instance = null;

	/**
	 * The live number-pad list: stored themes first, then the built-ins that were missing.
	 */
	private ArrayList<AppLockNumThemeInfo> numThemes = null;
	/**
	 * Nothing in this class adds to it; entries come only through the live list that
	 * getRecentNumThemes returns.
	 */
	private ArrayList<AppLockNumThemeInfo> recentNumThemes = null;

	private ArrayList<AppLockCustomThemeInfo> customThemes = null;

	private ArrayList<AppLockPatternThemeInfo> patternThemes = null;
	/**
	 * The snapshot that getPatternThemes hands out and findRecentPatternTheme searches.
	 */
	private ArrayList<AppLockPatternThemeInfo> patternThemeCopy = null;

	/**
	 * Package-visible, so ThemeFileUtils can drop it after writing a new blurred file.
	 */
	static Bitmap blurredWallpaper;

	/**
	 * Creates the single instance on first use. The constructor reads stored themes, so the first
	 * call does cache I/O.
	 */
	public static AppLockThemeStore getInstance() {
		if (instance == null) {
			// The outer check skips the lock once the instance exists. The inner one stops two
			// threads that both saw null from each building a store.
			synchronized (AppLockThemeStore.class) {
				if (instance == null) {
					instance = new AppLockThemeStore();
				}
			}

		}
		return instance;
	}

	public AppLockThemeStore() {
		// The lists exist before loading because the loaders replace them only on success, and the
		// has and find methods iterate them without null checks.
		numThemes = new ArrayList<AppLockNumThemeInfo>();
		patternThemes = new ArrayList<AppLockPatternThemeInfo>();
		customThemes = new ArrayList<AppLockCustomThemeInfo>();
		recentNumThemes = new ArrayList<AppLockNumThemeInfo>();
		patternThemeCopy = new ArrayList<AppLockPatternThemeInfo>();

		// Loading replaces the empty lists made above with parsed ones. Gson yields null for an
		// empty or "null" stored value, and the checks below turn that back into an empty list.
		loadNumThemes();
		loadPatternThemes();

		if (numThemes == null) {
			numThemes = new ArrayList<AppLockNumThemeInfo>();
		}

		if (patternThemes == null) {
			patternThemes = new ArrayList<AppLockPatternThemeInfo>();
		}

		// Built-ins are added after loading so a stored theme with the same id wins. They are not
		// saved here, so they are rebuilt on every start.
		addDefaultThemes();
		
		// Runs last so it also overrides the color on a stored copy of theme 100.
		fixNumThemeTipColor();
	}
	
	/**
	 * Theme 100 always gets black tip text, whether it came from storage or from addNumTheme.
	 */
	private void fixNumThemeTipColor(){
		// findNumTheme returns the first match, so only that copy of theme 100 is changed.
		AppLockNumThemeInfo themeInfo = findNumTheme(100);
		if (themeInfo != null && themeInfo.numberInfo != null) {
			
			themeInfo.numberInfo.tipTextColor = Color.BLACK;
		}
	}

	/**
	 * Assumes the model constructor fills at least 4 indicator entries and 10 number buttons.
	 * Fewer would throw IndexOutOfBoundsException.
	 */
	public AppLockNumThemeInfo createDefaultNumTheme() {

		// A model whose numberInfo is null comes back with only its id, source type and icon set.
		AppLockNumThemeInfo defaultTheme = new AppLockNumThemeInfo();
		defaultTheme.themeId = 10000;
		defaultTheme.fromType = 1;
		defaultTheme.iconUrl = "asset:///password_theme_10000/theme_10000_icon.jpg";

		AppLockNumberViewInfo numberInfo = defaultTheme.numberInfo;

		if (numberInfo != null) {

			List<AppLockNumberIndicatorInfo> indicatorInfos = numberInfo.indicatorInfos;

			if (indicatorInfos != null) {
				// These four entries all share the same empty and filled images.
				for (int i = 0; i < 4; ++i) {
					AppLockNumberIndicatorInfo indicatorInfo = indicatorInfos.get(i);
					indicatorInfo.defaultbgfilePath = "asset:///password_theme_10000/password_bg.png";
					indicatorInfo.selectedbgfilePath = "asset:///password_theme_10000/password_selected.png";
					indicatorInfo.isColorFilter = false;
				}
			}

			// Index i holds digit i+1 for i from 0 to 8, and digit 0 sits at index 9. For example,
			// i=0 uses num_1_bg.png.
			for (int i = 0; i < 10; ++i) {
				AppLockNumberButtonInfo button = numberInfo.numberInfos.get(i);
				// Buttons here get themeid 2, while theme 10001 sets 1 and theme 10002 keeps the
				// model's value.
				button.themeid = 2;
				if (i < 9) {
					button.defaultbgfilePath = "asset:///password_theme_10000/num_" + (i + 1) + "_bg.png";
					button.selectedbgfilePath = "asset:///password_theme_10000/num_selected.png";
				} else if (i == 9) {

					button.defaultbgfilePath = "asset:///password_theme_10000/num_0_bg.png";
					button.selectedbgfilePath = "asset:///password_theme_10000/num_selected.png";
				}
				// Digits come from the images, so no text is drawn over them.
				button.isDrawText = false;
			}

			numberInfo.cancelNormalfilePath = "asset:///password_theme_10000/del_normal.png";
			numberInfo.cancelPressfilePath = "asset:///password_theme_10000/del_press.png";
		}

		return defaultTheme;
	}

	public AppLockPatternThemeInfo createPatternTheme20001() {

		AppLockPatternThemeInfo theme = new AppLockPatternThemeInfo();
		theme.themeId = 20001;
		theme.fromType = 1;
		theme.iconUrl = "asset:///password_theme_20001/theme_20001_icon.jpg";
		theme.bgImagePath = "asset:///password_theme_20001/wallpaper.jpg";

		AppLockPatternViewInfo numberInfo = theme.numberInfo;

		if (numberInfo != null) {
			numberInfo.defaultbgfilePath = "asset:///password_theme_20001/num_bg.png";
			numberInfo.selectedbgfilePath = "asset:///password_theme_20001/num_press.png";
			// In dp: AppLockPatternView scales it by display density.
			numberInfo.drawLineSize = 3;
			// The six-digit form is fully opaque.
			numberInfo.drawLineColor = Color.parseColor("#90e8eb");
		}

		return theme;
	}

	public AppLockPatternThemeInfo createPatternTheme20002() {

		AppLockPatternThemeInfo patternTheme = new AppLockPatternThemeInfo();
		patternTheme.themeId = 20002;
		patternTheme.fromType = 1;
		patternTheme.iconUrl = "asset:///password_theme_20002/theme_20002_icon.jpg";
		// A transparent background with a foreground mask lets the wallpaper show through, dimmed.
		patternTheme.colorbg = Color.TRANSPARENT;
		// Alpha 60 of 255 is about 24% black over the background.
		patternTheme.foreMaskColor = Color.argb(60, 0, 0, 0);

		AppLockPatternViewInfo numberInfo = patternTheme.numberInfo;
		if (numberInfo != null) {

			numberInfo.defaultbgfilePath = "asset:///password_theme_20002/num_bg.png";
			numberInfo.selectedbgfilePath = "asset:///password_theme_20002/num_press.png";

			numberInfo.drawLineSize = 5;
			// The eight-digit form is #AARRGGBB, so cc is alpha 204, about 80% opaque white.
			numberInfo.drawLineColor = Color.parseColor("#ccffffff");
		}

		return patternTheme;
	}

	/**
	 * Not among the built-ins that addDefaultThemes appends, so it is in the list only if a caller
	 * adds it.
	 */
	public AppLockPatternThemeInfo createPatternTheme20000() {

		AppLockPatternThemeInfo theme = new AppLockPatternThemeInfo();
		theme.themeId = 20000;
		theme.fromType = 1;
		theme.iconUrl = "asset:///password_theme_1000/theme_1000_icon.png";
		theme.colorbg = Color.WHITE;

		AppLockPatternViewInfo numberInfo = theme.numberInfo;

		if (numberInfo != null) {
			numberInfo.defaultbgfilePath = "asset:///password_theme_1000/num_bg.png";
			numberInfo.selectedbgfilePath = "asset:///password_theme_1000/num_press.png";
			numberInfo.drawLineSize = 6;
			// The leading cc is alpha 204, about 80% opaque.
			numberInfo.drawLineColor = Color.parseColor("#cc01c6b4");
		}

		return theme;

	}

	/**
	 * Each built-in is appended only when its id is absent. Stored and user-added themes, which
	 * are inserted at index 0, stay ahead of the built-ins.
	 */
	private void addDefaultThemes() {

		// A fresh install gives the order 10000, 10001, 10002 for numbers and 20001, 20002 for
		// patterns.
		AppLockNumThemeInfo defaultThemeInfo = createDefaultNumTheme();

		if (!hasNumTheme(defaultThemeInfo.themeId)) {
			numThemes.add(defaultThemeInfo);
		}

		AppLockNumThemeInfo numTheme10001 = createNumTheme10001();
		if (!hasNumTheme(numTheme10001.themeId)) {
			numThemes.add(numTheme10001);
		}

		AppLockNumThemeInfo numTheme10002 = createNumTheme10002();
		if (!hasNumTheme(numTheme10002.themeId)) {
			numThemes.add(numTheme10002);
		}

		// 默认手势主题
		AppLockPatternThemeInfo patternTheme20001 = createPatternTheme20001();
		if (!hasPatternTheme(patternTheme20001.themeId)) {
			patternThemes.add(patternTheme20001);
		}

		AppLockPatternThemeInfo patternTheme20002 = createPatternTheme20002();
		if (!hasPatternTheme(patternTheme20002.themeId)) {
			patternThemes.add(patternTheme20002);
		}

		// Custom themes are added last, and none of them is ever saved.
		addCustomThemes();
	}

	public AppLockNumThemeInfo createNumTheme10002() {

		AppLockNumThemeInfo numTheme10002 = new AppLockNumThemeInfo();
		numTheme10002.themeId = 10002;
		numTheme10002.iconUrl = "asset:///password_theme_10002/theme_10002_icon.jpg";
		numTheme10002.fromType = 1;

		// As with pattern theme 20002, the page background is see-through and dimmed by the mask
		// colour.
		numTheme10002.colorbg = Color.TRANSPARENT;
		// Alpha 40 of 255 is about 16% black.
		numTheme10002.foreMaskColor = Color.argb(40, 0, 0, 0);

		AppLockNumberViewInfo numberInfo = numTheme10002.numberInfo;
		if (numberInfo != null) {
			// White cancel and tip text stands out on a dimmed wallpaper.
			numberInfo.cancelTextColor = Color.WHITE;
			numberInfo.tipTextColor = Color.WHITE;

			if (numberInfo.indicatorInfos != null) {

				List<AppLockNumberIndicatorInfo> indicatorInfos = numberInfo.indicatorInfos;

				for (int i = 0; i < 4; ++i) {
					AppLockNumberIndicatorInfo indicatorInfo = indicatorInfos.get(i);
					indicatorInfo.defaultbgfilePath = "asset:///password_theme_10002/password_bg.png";
					indicatorInfo.selectedbgfilePath = "asset:///password_theme_10002/password_selected.png";
					indicatorInfo.isColorFilter = false;
				}
			}

			for (int i = 0; i < 10; ++i) {
				AppLockNumberButtonInfo button = numberInfo.numberInfos.get(i);

				if (i < 9) {
					button.defaultbgfilePath = "asset:///password_theme_10002/num_" + (i + 1) + "_bg.png";
					button.selectedbgfilePath = "asset:///password_theme_10002/num_" + (i + 1) + "_selected.png";
					// Buttons grow back to scaleValue over 150 ms when animated.
					button.scaleDuration = 150;
				} else if (i == 9) {

					button.defaultbgfilePath = "asset:///password_theme_10002/num_0_bg.png";
					button.selectedbgfilePath = "asset:///password_theme_10002/num_0_selected.png";
					button.scaleDuration = 150;
				}
				button.isDrawText = false;
				// Every button gets scaleDuration 150, since both branches set it, and the same
				// scale value 1.0f.
				button.scaleValue = 1.0f;

			}

			numberInfo.cancelNormalfilePath = "asset:///password_theme_10002/del_normal.png";
			numberInfo.cancelPressfilePath = "asset:///password_theme_10002/del_press.png";
		}
		return numTheme10002;
	}

	private AppLockNumThemeInfo createNumTheme10001() {

		AppLockNumThemeInfo defaultTheme = new AppLockNumThemeInfo();
		defaultTheme.themeId = 10001;
		defaultTheme.fromType = 1;
		defaultTheme.iconUrl = "asset:///password_theme_10001/theme_10001_icon.jpg";

		AppLockNumberViewInfo numberInfo = defaultTheme.numberInfo;

		if (numberInfo != null) {

			List<AppLockNumberIndicatorInfo> indicatorInfos = numberInfo.indicatorInfos;

			if (indicatorInfos != null) {
				for (int i = 0; i < 4; ++i) {
					AppLockNumberIndicatorInfo indicatorInfo = indicatorInfos.get(i);
					indicatorInfo.defaultbgfilePath = "asset:///password_theme_10001/password_bg.png";
					indicatorInfo.selectedbgfilePath = "asset:///password_theme_10001/password_selected.png";
					indicatorInfo.isColorFilter = false;
				}
			}

			for (int i = 0; i < 10; ++i) {
				AppLockNumberButtonInfo button = numberInfo.numberInfos.get(i);
				button.themeid = 1;

				if (i < 9) {
					button.defaultbgfilePath = "asset:///password_theme_10001/num_" + (i + 1) + "_bg.png";
					button.selectedbgfilePath = "asset:///password_theme_10001/num_" + (i + 1) + "_selected.png";
				} else if (i == 9) {

					button.defaultbgfilePath = "asset:///password_theme_10001/num_0_bg.png";
					button.selectedbgfilePath = "asset:///password_theme_10001/num_0_selected.png";
				}
				button.isDrawText = false;
			}

			numberInfo.cancelNormalfilePath = "asset:///password_theme_10001/del_normal.png";
			numberInfo.cancelPressfilePath = "asset:///password_theme_10001/del_press.png";
		}

		return defaultTheme;
	}

	/**
	 * Custom themes are never read from storage, so these checks only prevent duplicates when this
	 * runs more than once.
	 */
	private void addCustomThemes() {

		if (!hasCustomTheme(30000)) {
			// All six custom themes differ only in id and icon path. 30003 is not among them.
			AppLockCustomThemeInfo customTheme = new AppLockCustomThemeInfo();
			customTheme.themeId = 30000;
			customTheme.iconUrl = "asset:///password_theme_30000/theme_icon.jpg";
			customTheme.fromType = 1;
			customThemes.add(customTheme);
		}

		if (!hasCustomTheme(30001)) {
			AppLockCustomThemeInfo customTheme = new AppLockCustomThemeInfo();
			customTheme.themeId = 30001;
			customTheme.iconUrl = "asset:///password_theme_30001/theme_icon.jpg";
			customTheme.fromType = 1;
			customThemes.add(customTheme);
		}

		if (!hasCustomTheme(30002)) {
			AppLockCustomThemeInfo customTheme = new AppLockCustomThemeInfo();
			customTheme.themeId = 30002;
			customTheme.iconUrl = "asset:///password_theme_30002/theme_icon.jpg";
			customTheme.fromType = 1;
			customThemes.add(customTheme);
		}

		if (!hasCustomTheme(30004)) {
			AppLockCustomThemeInfo customTheme = new AppLockCustomThemeInfo();
			customTheme.themeId = 30004;
			customTheme.iconUrl = "asset:///password_theme_30004/theme_icon.jpg";
			customTheme.fromType = 1;
			customThemes.add(customTheme);
		}

		if (!hasCustomTheme(30005)) {
			AppLockCustomThemeInfo customTheme = new AppLockCustomThemeInfo();
			customTheme.themeId = 30005;
			customTheme.iconUrl = "asset:///password_theme_30005/theme_icon.jpg";
			customTheme.fromType = 1;
			customThemes.add(customTheme);
		}

		if (!hasCustomTheme(30006)) {
			AppLockCustomThemeInfo customTheme = new AppLockCustomThemeInfo();
			customTheme.themeId = 30006;
			customTheme.iconUrl = "asset:///password_theme_30006/theme_icon.jpg";
			customTheme.fromType = 1;
			customThemes.add(customTheme);
		}
	}

	/**
	 * Returns the live list, so changes made by callers show up here and in the next save.
	 */
	public ArrayList<AppLockNumThemeInfo> getNumThemes() {
		// Callers that change it must call saveNumThemes to keep the change.
		return numThemes;
	}

	public ArrayList<AppLockNumThemeInfo> getRecentNumThemes() {
		return recentNumThemes;
	}

	public ArrayList<AppLockCustomThemeInfo> getCustomThemes() {
		return customThemes;
	}

	/**
	 * Refills one shared list on every call, so a list returned earlier changes too.
	 * findRecentPatternTheme searches this snapshot, which is empty until the first call.
	 */
	public ArrayList<AppLockPatternThemeInfo> getPatternThemes() {

		if (patternThemeCopy.size() > 0) {
			patternThemeCopy.clear();
		}

		// Only references are copied, so changing a theme from the snapshot also changes the
		// stored list.
		patternThemeCopy.addAll(patternThemes);

		return patternThemeCopy;
	}

	private void loadNumThemes() {

		// This key must match the one written by saveNumThemes.
		Object numObject = readStoredValue("kMyNumInfoFileName");
		if (numObject != null) {
			try {
				// Malformed JSON leaves the previous, empty list in place.
				numThemes = new Gson().fromJson((String) numObject, new TypeToken<List<AppLockNumThemeInfo>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
			}
		}
	}

	private void loadPatternThemes() {
		// The key must match the one savePatternThemes writes.
		Object patternObject = readStoredValue("kMyPatternInfoFileName");
		if (patternObject != null) {
			try {
				patternThemes = new Gson().fromJson((String) patternObject, new TypeToken<List<AppLockPatternThemeInfo>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
			}
		}
	}

	/**
	 * A null or empty key gives null. Any read failure also gives null, so an unreadable cache
	 * looks like nothing stored.
	 */
	private Object readStoredValue(String key) {
		Object object = null;
		if (key == null || key.length() == 0) {
			return object;
		}

		try {

			// A read is tried only when ThemeFiles reports a theme cache; otherwise the result is
			// null, as if nothing were stored.
			if (ThemeFiles.getThemeCache() != null) {

				object = ThemeFileUtils.getCache().readObject(key, new JsonCodec());
			}
		} catch (Exception e) {

		}

		return object;
	}

	/**
	 * Replaces only the first theme with the same id and keeps its position. Does nothing when no
	 * id matches, and does not save.
	 */
	public void replacePatternTheme(AppLockPatternThemeInfo patternThemeInfo) {

		if (patternThemeInfo == null || (patternThemes == null || patternThemes.size() <= 0)) {
			return;
		}

		for (int i = 0; i < patternThemes.size(); ++i) {
			AppLockPatternThemeInfo old = patternThemes.get(i);
			if (old.themeId == patternThemeInfo.themeId) {
				patternThemes.set(i, patternThemeInfo);
				return;
			}
		}
	}

	/**
	 * Same rule as for pattern themes: the first id match is swapped in place, nothing else
	 * changes, and nothing is saved.
	 */
	public void replaceNumTheme(AppLockNumThemeInfo numThemeInfo) {

		if (numThemeInfo == null || (numThemes == null || numThemes.size() <= 0)) {
			return;
		}

		for (int i = 0; i < numThemes.size(); ++i) {
			AppLockNumThemeInfo old = numThemes.get(i);
			if (old.themeId == numThemeInfo.themeId) {
				numThemes.set(i, numThemeInfo);
				return;
			}
		}
	}

	/**
	 * A new id goes to the front, and an existing id is replaced in place. The whole list is then
	 * written back.
	 */
	public void addNumTheme(AppLockNumThemeInfo newTheme) {
		if (newTheme == null) {
			return;
		}

		// Applied before storing so the saved JSON also carries black tip text for theme 100.
		if (newTheme.themeId == 100 && newTheme.numberInfo != null) {

			newTheme.numberInfo.tipTextColor = Color.BLACK;
		}

		// With [10000, 10001, 10002], adding 500 gives [500, 10000, 10001, 10002], while adding
		// 10001 swaps index 1 and keeps the size.
		if (!hasNumTheme(newTheme.themeId)) {
			numThemes.add(0, newTheme);
		} else {
			replaceNumTheme(newTheme);
		}

		saveNumThemes();
	}

	public void addPatternTheme(AppLockPatternThemeInfo newPatternTheme) {
		if (newPatternTheme == null) {
			return;
		}

		// Unlike addNumTheme, no colour is changed here before storing.
		if (!hasPatternTheme(newPatternTheme.themeId)) {
			patternThemes.add(0, newPatternTheme);
		} else {
			replacePatternTheme(newPatternTheme);
		}

		savePatternThemes();
	}

	/**
	 * Write failures are ignored, and the in-memory list keeps its changes either way.
	 */
	public void saveNumThemes() {
		// With no cache the list stays changed in memory only, and it is lost on restart.
		if (numThemes == null || (ThemeFileUtils.getCache() == null)) {
			return;
		}

		Gson gson = new Gson();
		try {
			// The whole list is written, including the built-ins present at that moment. On the
			// next start those load from storage, and addDefaultThemes finds their ids and skips
			// them.
			String numberJson = gson.toJson(numThemes);
			ThemeFileUtils.getCache().writeObject("kMyNumInfoFileName", numberJson, new JsonCodec());
		} catch (Exception e) {

		}

	}

	public void savePatternThemes() {
		if (patternThemes == null || (ThemeFileUtils.getCache() == null)) {
			return;
		}

		Gson gson = new Gson();
		try {
			String patternThemeJson = gson.toJson(patternThemes);
			ThemeFileUtils.getCache().writeObject("kMyPatternInfoFileName", patternThemeJson, new JsonCodec());
		} catch (Exception e) {

		}
	}

	/**
	 * Linear scan by id; the first match decides.
	 */
	public boolean hasNumTheme(int themeId) {
		boolean isExist = false;
		// Runs in list order, so with a duplicate id the earlier entry, nearer the front, is the
		// one found.
		for (int i = 0; i < numThemes.size(); ++i) {
			AppLockNumThemeInfo theme = numThemes.get(i);
			if (theme.themeId == themeId) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public boolean hasPatternTheme(int themeId) {
		boolean isExist = false;
		for (int i = 0; i < patternThemes.size(); ++i) {
			AppLockPatternThemeInfo theme = patternThemes.get(i);
			if (theme.themeId == themeId) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public boolean hasCustomTheme(int themeId) {
		boolean isExist = false;
		for (int i = 0; i < customThemes.size(); ++i) {
			AppLockCustomThemeInfo theme = customThemes.get(i);
			if (theme.themeId == themeId) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public AppLockNumThemeInfo findRecentNumTheme(int themeId) {
		// The constructor always creates this list, so in practice the scan decides the result.
		if (recentNumThemes != null) {

			for (int i = 0; i < recentNumThemes.size(); ++i) {

				AppLockNumThemeInfo theme = recentNumThemes.get(i);

				if (theme.themeId == themeId) {
					return theme;
				}
			}

			return null;
		}

		return null;
	}

	public AppLockNumThemeInfo findNumTheme(int themeId) {

		AppLockNumThemeInfo find = null;
		for (int i = 0; i < numThemes.size(); ++i) {
			AppLockNumThemeInfo theme = numThemes.get(i);

			if (theme.themeId == themeId) {
				find = theme;
				break;
			}
		}

		return find;
	}

	public AppLockCustomThemeInfo findCustomTheme(int themeId) {
		AppLockCustomThemeInfo find = null;
		for (int i = 0; i < customThemes.size(); ++i) {
			AppLockCustomThemeInfo theme = customThemes.get(i);

			if (theme.themeId == themeId) {
				find = theme;
				break;
			}
		}

		return find;
	}

	public AppLockPatternThemeInfo findPatternTheme(int themeId) {
		AppLockPatternThemeInfo find = null;
		for (int i = 0; i < patternThemes.size(); ++i) {
			AppLockPatternThemeInfo theme = patternThemes.get(i);
			if (theme.themeId == themeId) {
				find = theme;
				break;
			}
		}

		return find;
	}

	/**
	 * Only sees themes present at the last getPatternThemes call.
	 */
	public AppLockPatternThemeInfo findRecentPatternTheme(int themeId) {
		if (patternThemeCopy != null) {

			for (int i = 0; i < patternThemeCopy.size(); ++i) {

				AppLockPatternThemeInfo theme = patternThemeCopy.get(i);

				if (theme.themeId == themeId) {
					return theme;
				}
			}

			return null;
		}

		return null;
	}

	/**
	 * A wallpaper file in the cache directory takes precedence over the bundled asset.
	 */
	public String getWallpaperPath() {

		String defaultPath = "asset:///password_theme_10000/wallpaper.jpg";

		// The file is checked on every call, so a wallpaper written later is picked up the next
		// time.
		String path = ThemeFileUtils.getCache().getDirectoryPath() + "/wallpaper.jpg";

		if (new File(path).exists()) {
			return path;
		} else {
			return defaultPath;
		}
	}

	/**
	 * Keeps the bitmap in a static field and reloads it from disk once it is recycled, or dropped
	 * by ThemeFileUtils.syncWallpaper when it writes a new copy. Returns
	 * null when the blurred file does not exist. A cached bitmap is kept even if the file is
	 * removed later.
	 */
	public static Bitmap getBlurredWallpaper() {

		// A recycled bitmap can no longer be drawn, so it is treated as missing.
		if (blurredWallpaper != null && !blurredWallpaper.isRecycled()) {
			return blurredWallpaper;
		} else {

			Bitmap temp = null;

			String path = ThemeFileUtils.getCache().getDirectoryPath() + "/wallpaper_blur.jpg";

			if (new File(path).exists()) {
				// If loading gives null, the field stays null and the next call tries the file
				// again.
				blurredWallpaper = BitmapFileUtils.loadBitmap(path);

				return blurredWallpaper;
			}

			// Reached only when no blurred file exists, so the result is null.
			return temp;
		}
	}
}
