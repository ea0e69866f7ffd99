package com.brinedor.locker.theme.views.model;

public class TTextClockInfo extends TBaseInfo {
    private static final long serialVersionUID = 1L;

    public int textColor;
    public long textSize;
    public String fontPath;
    public int gravity;
    public String formart;
    public boolean isFormatUS;
}
