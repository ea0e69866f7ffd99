/*
 * Lays out hour card, ':' text, split image and minute card in one centered row, with the image
 * hidden by default. The setters fan out to both number cards and the ':' so they stay alike. Only
 * one of the ':' and the image is visible at a time.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The theme's flip clock (TFlipClockInfo): hours and minutes as flip cards with the theme's split
 * image between them, or a ':' when the theme has none.
 */
public class TFlipClockView extends LinearLayout {

    private final TFlipClockNumView hourView;
    private final TFlipClockNumView minuteView;
    private final TextView splitText;
    private final ImageView splitImage;

    public TFlipClockView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourView = new TFlipClockNumView(context);
        minuteView = new TFlipClockNumView(context);
        // Picks the second ':'-separated field; the hour card keeps index 0.
        minuteView.setTimeIndex(1);
        splitText = new TextView(context);
        splitText.setText(":");
        splitImage = new ImageView(context);
        splitImage.setVisibility(GONE);
        addView(hourView);
        addView(splitText);
        addView(splitImage);
        addView(minuteView);
    }

    /**
     * A SimpleDateFormat pattern with hours and minutes split by ':', such as "HH:mm" or "hh:mm".
     */
    public void setFormat(String format) {
        // Both cards format the same pattern and each picks its own field; a null or empty pattern
        // is ignored by the cards, so "HH:mm" stays.
        hourView.setFormat(format);
        minuteView.setFormat(format);
    }

    /**
     * The split image is a bitmap and keeps its own colours.
     */
    public void setTextColor(int color) {
        hourView.setTextColor(color);
        splitText.setTextColor(color);
        minuteView.setTextColor(color);
    }

    public void setTextSize(float size) {
        hourView.setTextSize(size);
        splitText.setTextSize(size);
        minuteView.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        hourView.setTypeface(typeface);
        splitText.setTypeface(typeface);
        minuteView.setTypeface(typeface);
    }

    /**
     * Shows the split image, size pixels square, in place of the ':'; a null image keeps the ':'.
     */
    public void setSplitImage(Bitmap bitmap, int size) {
        // Once an image has been shown, nothing here brings the ':' back.
        if (bitmap == null) {
            return;
        }
        splitImage.setImageBitmap(bitmap);
        splitImage.setLayoutParams(new LayoutParams(size, size));
        splitImage.setVisibility(VISIBLE);
        splitText.setVisibility(GONE);
    }
}
