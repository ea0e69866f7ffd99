/*
 * A plain ViewPager subclass with only the inflation constructor, so it behaves exactly like
 * ViewPager wherever a layout declares it.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The lock screen's pager (lock page, theme page, weather page), declared in locker_show_view.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
