/*
 * Shows one colon-separated field of the current time, picked by timeIndex from the time formatted
 * with the given pattern. updateTime reformats on every setter call and on each time, date or
 * timezone broadcast. The receiver is registered only while attached. A changed value rotates in
 * around the X axis, but the first value is just set.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One field of the current time as a flip card (a theme's TFlipClockNumInfo): the time is
 * formatted with the theme's pattern, split at ':', and field timeIndex is shown. A new value
 * flips in.
 */
public class TFlipClockNumView extends TextView {

    private String format = "HH:mm";
    /**
     * Default 0, the first field (hours for "HH:mm"); TFlipClockView sets 1 for minutes.
     */
    private int timeIndex;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public TFlipClockNumView(Context context) {
        super(context);
        updateTime();
    }

    public void setFormat(String format) {
        if (format != null && format.length() > 0) {
            this.format = format;
            updateTime();
        }
    }

    public void setTimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
        updateTime();
    }

    /**
     * At 09:05 with "HH:mm" the fields are ["09","05"]: index 1 shows "05", and any index is
     * clamped, so 5 also gives "05" and -1 gives "09". A pattern with no ':' yields one field,
     * shown for every index.
     */
    void updateTime() {
        String[] fields = new SimpleDateFormat(format, Locale.getDefault()).format(new Date()).split(":");
        String value = fields[Math.min(Math.max(timeIndex, 0), fields.length - 1)];
        if (!value.contentEquals(getText())) {
            // No animation for the very first value, when the text is still empty.
            boolean flip = getText().length() > 0;
            setText(value);
            if (flip) {
                setRotationX(-90);
                animate().rotationX(0).setDuration(300).start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // TIME_TICK arrives once a minute and only to receivers registered in code, which is why
        // this is registered here and unregistered on detach.
        getContext().registerReceiver(timeReceiver, filter);
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(timeReceiver);
    }
}
