/*
 * Formats the current time with one SimpleDateFormat built in the constructor. A self-posting
 * Runnable redraws the text and reschedules itself for the next minute boundary while the view is
 * attached. The text is set once in the constructor so it is filled before the first attach.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Theme widget: the time as text in a SimpleDateFormat pattern ("HH:mm" when none is given), in
 * English names when formatUS is set, else in the device language. Updated on each new minute
 * while attached.
 */
public class TTextClockView extends TextView {

    private SimpleDateFormat format;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            setText(format.format(new Date(now)));
            // Waits to the next whole minute: at 12,500 ms past a minute the delay is 47,500 ms.
            postDelayed(this, 60000 - now % 60000);
        }
    };

    public TTextClockView(Context context, String pattern, boolean formatUS) {
        super(context);
        format = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "HH:mm" : pattern,
                formatUS ? Locale.US : Locale.getDefault());
        setText(format.format(new Date()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs at once rather than posting, so the text is current on attach; detach removes the
        // pending run so no loop survives.
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
