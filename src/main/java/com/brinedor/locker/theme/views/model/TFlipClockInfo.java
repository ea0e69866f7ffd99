package com.brinedor.locker.theme.views.model;

public class TFlipClockInfo extends TBaseInfo {
    private static final long serialVersionUID = 1L;

    public int textColor;
    public long textSize;
    public String fontPath;
    public int gravity;
    public String splitFilePath;
    public String formart;
    public int splitdotSize;
}
