/*
 * Inflates its layout into itself and keeps the last bound DailyWallpaperAdInfo for the host to
 * read back on click.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.locker.theme.views.model.DailyWallpaperAdInfo;
import com.brinedor.lockscreen.R;

/**
 * Cell of the daily wallpaper panel showing one recommended app: its picture with the name over
 * the bottom edge. The host reads the model back to open its click URL.
 */
public class DailyWallpaperADItemView extends RelativeLayout {

    private SimpleDraweeView thumbView;
    private TextView nameView;
    /**
     * Null until setModel is first called.
     */
    private DailyWallpaperAdInfo model;

    public DailyWallpaperADItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_daily_wallpaper_ad_item, this, true);
        thumbView = (SimpleDraweeView) findViewById(R.id.img_thumb);
        nameView = (TextView) findViewById(R.id.txt_ad_name);
    }

    public void setModel(DailyWallpaperAdInfo model) {
        this.model = model;
        nameView.setText(model.getAdName());
        // With an empty URL the drawee keeps whatever image it showed before, for example from an
        // earlier model.
        if (!TextUtils.isEmpty(model.getAdUrl())) {
            thumbView.setImageURI(Uri.parse(model.getAdUrl()));
        }
    }

    public DailyWallpaperAdInfo getModel() {
        return model;
    }
}
