package com.brinedor.locker.theme.views.model;

public class TBatteryInfo extends TBaseInfo {
    private static final long serialVersionUID = 1L;

    public int textColor;
    public long textSize;
    public String fontPath;
    public String filePath;
    public boolean leftImage;
}
