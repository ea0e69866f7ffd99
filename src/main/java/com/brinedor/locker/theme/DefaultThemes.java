package com.brinedor.locker.theme;

import com.brinedor.locker.theme.views.model.ThemeInfo;

public class DefaultThemes {

	public DefaultThemes() {
	}

	/**
	 * Each call returns a new instance, so a caller can change the result without affecting later
	 * calls.
	 */
	public static ThemeInfo createTheme0(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 0;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_0/theme_0_icon.jpg";
		
		
		return ti;
	}
	
	public static ThemeInfo createTheme1(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 1;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_1/theme_1_icon.jpg";

		return ti;
	}
	
	public static ThemeInfo createTheme2(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 2;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_2/theme_2_icon.jpg";

		return ti;
	}
	
	public static ThemeInfo createTheme4(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 4;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_4/theme_4_icon.jpg";

		return ti;
	}

	public static ThemeInfo createTheme5(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 5;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_5/theme_5_icon.jpg";

		return ti;
	}
	
	public static ThemeInfo createTheme6(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 6;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_6/theme_6_icon.jpg";

		return ti;
	}
	
	public static ThemeInfo createTheme7(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 7;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_7/theme_7_icon.jpg";

		return ti;
	}
	
	public static ThemeInfo createTheme8(){
		ThemeInfo ti = new ThemeInfo();
		ti.themeId = 8;
		ti.themeType = 0;
		ti.fromType = 1;
		ti.iconUrl = "asset:///theme_8/theme_8_icon.jpg";

		return ti;
	}


}
