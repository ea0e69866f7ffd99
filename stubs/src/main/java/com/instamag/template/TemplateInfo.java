// Small working replacement of the instamag collage library (not served here), written from its callers: a collage template, its canvas and its photo cells.
package com.instamag.template;

import com.instamag.compose.ComposeInfo;

import java.util.ArrayList;

public class TemplateInfo extends ComposeInfo {

    public int templateId;
    /** ARGB colour behind the cells. */
    public int backgroundColor;
    /** Design canvas size that every cell rect is given in. */
    public int width;
    public int height;
    /** One entry per cell, itemCount of them. */
    public ArrayList<TemplateItemInfo> items;
}
