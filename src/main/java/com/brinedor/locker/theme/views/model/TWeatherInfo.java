package com.brinedor.locker.theme.views.model;

public class TWeatherInfo extends TBaseInfo {
    private static final long serialVersionUID = 1L;

    public int textColor;
    public long textSize;
    public String fontPath;
    public String filePath;
    /** WeatherInfoView's type: 1 icon, 2 description, 3 temperature, 4 humidity, 5 wind. */
    public int weatherType;
}
