/*
 * Tab label for a wallpaper category: it inflates a layout holding one TextView and brightens or
 * dims that text as the tab's selection state changes.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class WallpaperCateTabView extends FrameLayout {

    private TextView titleView;

    public WallpaperCateTabView(Context context) {
        super(context);
        this.initView();
    }

    public WallpaperCateTabView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_wallpaper_category, this, true);

        titleView = (TextView) findViewById( R.id.title);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected tabs use full white, and unselected ones use white at alpha 168 of 255, about
        // 66 percent.
        titleView.setTextColor(selected ? Color.WHITE : Color.argb(168, 255,
                255, 255));
        super.setSelected(selected);
    }

    public void setText(CharSequence cText)
    {
        // Null or empty input becomes an empty string, so the label is cleared rather than handed
        // null.
        cText = TextUtils.isEmpty(cText)?"":cText;
        titleView.setText(cText);
    }
}
