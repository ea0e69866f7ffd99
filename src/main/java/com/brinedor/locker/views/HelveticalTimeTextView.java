/*
 * The FontUtils typeface is set after the TextView constructor, so it replaces any typeface the
 * layout attributes gave.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinedor.locker.Utils.FontUtils;

/**
 * Text in the app's light font, for times and readings.
 */
public class HelveticalTimeTextView extends TextView {

    public HelveticalTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getTypeface(context));
    }
}
