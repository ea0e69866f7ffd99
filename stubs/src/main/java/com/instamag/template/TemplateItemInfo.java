// Small working replacement of the instamag collage library (not served here), written from its callers: one photo cell of a template.
package com.instamag.template;

import android.graphics.RectF;

import com.instamag.enumtype.EResType;

public class TemplateItemInfo {

    /** Where maskPath and framePath are read from. */
    public EResType resType;
    public String maskPath;
    public String framePath;
    /** Mask and frame rects relative to the cell; displayRect is the cell on the template canvas. */
    public RectF maskRect;
    public RectF displayRect;
    public RectF frameRect;
    public int itemType;
}
