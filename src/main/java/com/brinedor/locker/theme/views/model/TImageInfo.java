package com.brinedor.locker.theme.views.model;

public class TImageInfo extends TBaseInfo {
    private static final long serialVersionUID = 1L;

    public String filePath;
}
