package com.brinedor.locker.theme.views.model;

import java.io.Serializable;

/**
 * One widget of a theme (an entry of decorateInfos) and its place in the theme's RelativeLayout.
 * Sizes and margins are in theme design units, ids are the widgets' own controlid values, and
 * colors are ARGB.
 */
public class TBaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;
    public int leftmargin;
    public int topmargin;
    public int rightmargin;
    public int bottommargin;

    public int controlid;
    public int aboveid;
    public int belowid;
    public int leftOfid;
    public int rightOfid;
    public int alignleftid;
    public int alignrightid;
    public int alignaboveid;
    public int alignabelowid;

    public boolean iscenterH;
    public boolean iscenterV;
    public int anchor;
    public int bgColor;
}
