/*
 * Listens for ACTION_BATTERY_CHANGED from attach to detach and writes the level as a percentage
 * each time a broadcast arrives. The first level shown is the sticky one that registration
 * returns.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

/**
 * Theme widget: the battery level as a percentage, kept up to date while the view is attached.
 */
public class TBatteryView extends TextView {

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLevel(intent);
        }
    };

    public TBatteryView(Context context) {
        super(context);
    }

    private void showLevel(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // The level is scaled to 100 with integer division: level 37 on a scale of 50 shows
            // 74%. A missing level leaves the last text in place.
            setText(level * 100 / scale + "%");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The battery broadcast is sticky, so registering hands back the current level at once.
        Intent current = getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (current != null) {
            showLevel(current);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on the same context the receiver was registered on at attach.
        getContext().unregisterReceiver(batteryReceiver);
    }
}
