/*
 * Builds a long, centred toast whose view is made in code: a vertical layout with the app name
 * above a row of five star images, with padding and sizes set in dp through AppUtils.dpToPx. The
 * toast is built once in the constructor, and show displays it.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.lockscreen.R;

/**
 * The rating hint shown after the user is sent to the store: the app's name over five gold stars.
 */
public class CustomToast {

    private final Toast toast;

    public CustomToast(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xCC000000);
        int padding = AppUtils.dpToPx(context, 12);
        // 12 dp of padding on every side, converted so it keeps the same size across densities.
        layout.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(context);
        name.setText(R.string.app_name);
        name.setTextColor(Color.WHITE);
        layout.addView(name);

        LinearLayout stars = new LinearLayout(context);
        int size = AppUtils.dpToPx(context, 24);
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            star.setBackgroundResource(R.drawable.star_gold);
            // Each star is a 24 dp square; the image is set as the background so it stretches to
            // fill that square.
            stars.addView(star, new LinearLayout.LayoutParams(size, size));
        }
        layout.addView(stars);

        toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        toast.show();
    }
}
