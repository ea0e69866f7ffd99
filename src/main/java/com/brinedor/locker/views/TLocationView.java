/*
 * Sets white text and the app's shared typeface from FontUtils once at inflation; the city name
 * itself is set by whoever holds the view.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinedor.locker.Utils.FontUtils;

/**
 * The weather page's city label, white over the blurred wallpaper.
 */
public class TLocationView extends TextView {

    public TLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTypeface(FontUtils.getTypeface(context));
    }
}
