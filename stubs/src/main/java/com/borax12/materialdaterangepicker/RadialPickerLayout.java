// Small working replacement of MaterialDateRangePicker's RadialPickerLayout (not served here), written from its caller: the start and end pickers of TimePickerDialog on the framework's TimePicker.
package com.borax12.materialdaterangepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Stacks two labelled framework TimePickers vertically, for start and end, where the library's
 * RadialPickerLayout draws its own clock-face picker.
 */
public class RadialPickerLayout extends LinearLayout {

    final TimePicker startPicker;
    final TimePicker endPicker;

    public RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        setOrientation(VERTICAL);
        startPicker = addPicker("Start", hourOfDay, minute, is24HourMode);
        endPicker = addPicker("End", hourOfDay, minute, is24HourMode);
    }

    private TimePicker addPicker(String label, int hourOfDay, int minute, boolean is24HourMode) {
        TextView title = new TextView(getContext());
        title.setText(label);
        title.setGravity(Gravity.CENTER);
        addView(title);
        TimePicker picker = new TimePicker(getContext());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        addView(picker);
        return picker;
    }
}
