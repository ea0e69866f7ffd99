/*
 * A centred row of action buttons built in code, each reporting its type through
 * BottomActionListener. Clicks are dropped while no listener is set.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockscreen.R;

/**
 * The action buttons at the foot of a theme page. Its one button, the wallpaper button, reports
 * action type 0.
 */
public class TBottomActionView extends LinearLayout {

    public interface BottomActionListener {
        void onActionClick(int type);
    }

    private BottomActionListener listener;

    public TBottomActionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        ImageView wallpaperButton = new ImageView(context);
        wallpaperButton.setImageResource(R.drawable.icon_wallpaper);
        // The content description comes from the wallpaper string, so accessibility services can
        // name this button, which has only an icon.
        wallpaperButton.setContentDescription(context.getString(R.string.wallpaper));
        // A 40 dp square, converted to pixels by TCommUtil.
        int size = TCommUtil.dip2px(context, 40);
        addView(wallpaperButton, new LayoutParams(size, size));
        wallpaperButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(0);
                }
            }
        });
    }

    public void setLisener(BottomActionListener listener) {
        // Passing null stops clicks from being reported.
        this.listener = listener;
    }
}
