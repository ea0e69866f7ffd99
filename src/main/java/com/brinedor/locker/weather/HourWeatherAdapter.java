/*
 * Turns a list of WeatherModel readings into cells of the hourly strip, each showing the reading's
 * time as HH:mm, its icon from the app's assets and its temperature. The unit is read from
 * preferences once when the adapter is built, and getView picks Celsius or Fahrenheit for every
 * cell from it.
 */
package com.brinedor.locker.weather;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The weather page's hourly strip: one cell per reading with its time, icon and temperature.
 * Placeholder readings (no icon) show only their time.
 */
public class HourWeatherAdapter extends BaseAdapter {

    private final Context context;
    private final List<WeatherModel> models;
    /**
     * Read only here, so a unit changed while this adapter lives shows only after a new adapter is
     * made. 1 means Celsius, 0 follows the locale, and any other value gives Fahrenheit.
     */
    private final int tempUnit;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public HourWeatherAdapter(Context context, List<WeatherModel> models) {
        this.context = context;
        this.models = models;
        tempUnit = PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the list offers one; both branches below set the icon and
        // the text, so nothing from an earlier reading stays in the cell.
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.item_hour_weather, parent, false);
        }
        WeatherModel model = models.get(position);
        ((TextView) cell.findViewById(R.id.hour_time)).setText(timeFormat.format(new Date(model.weatherTimelong)));
        SimpleDraweeView iconView = (SimpleDraweeView) cell.findViewById(R.id.hour_icon);
        TextView tempView = (TextView) cell.findViewById(R.id.hour_temp);
        // TextUtils.isEmpty also covers a null icon, which WeatherModel leaves when the answer had
        // no weather entry.
        if (TextUtils.isEmpty(model.icon)) {
            iconView.setImageURI((Uri) null);
            tempView.setText("");
        } else {
            iconView.setImageURI(Uri.parse("asset:///weather/" + model.icon + ".png"));
            // Unit 0 follows the locale as on the rest of the page: Celsius for Simplified Chinese.
            boolean celsius = tempUnit == 1 || (tempUnit == 0 && TCommUtil.WTIsSimpleChinese());
            float temp = celsius ? model.temp_c : WeatherModel.celsiusToFahrenheit(model.temp_c);
            // The cast truncates toward zero: 21.6 °C is 70.88 °F and shows as 70°.
            tempView.setText((int) temp + "°");
        }
        return cell;
    }
}
