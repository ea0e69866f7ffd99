package com.brinedor.locker.theme.views.model;

public class TLocationInfo extends TBaseInfo {
    private static final long serialVersionUID = 1L;

    public int locationType;
    public int textColor;
    public long textSize;
    public String fontPath;
    public int gravity;
}
