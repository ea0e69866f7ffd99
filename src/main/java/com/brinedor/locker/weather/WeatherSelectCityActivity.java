/*
 * Lets the user switch between weather for the device location and weather for a fixed city.
 * Search results from a WeatherFetchTask fill a list, and tapping a row writes that city into
 * preferences, turns automatic location off and asks WeatherManager to reload. The checkbox writes
 * the same "AutoLocation" flag, so both paths end in refreshWeather, which clears the cache and
 * reads the flag back to pick the source. cityNames, cityCoordinates and the adapter rows are
 * three parallel lists that onResult fills together.
 */
package com.brinedor.locker.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.CommAppCompatActivity;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.LocationUpdateService;
import com.brinedor.locker.views.WeatherTemperatureDialog;
import com.brinedor.lockscreen.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses where the weather comes from: the device location ("AutoLocation" on), or a city found
 * by name through the weather server's search, stored as "CurrentLocation", "LAT" and "Lon".
 * Either choice drops the cached weather and requests it again. Its unit row opens
 * WeatherTemperatureDialog, for screens opened afterwards. Opened with "isFromBox", leaving
 * it also opens MainActivity, as the app's other screens do.
 */
public class WeatherSelectCityActivity extends CommAppCompatActivity implements WeatherFetchTask.ResultCallback {

    /**
     * Set from the intent once in onCreate and cleared on the first back press, so MainActivity is
     * opened at most once.
     */
    private boolean fromBox;
    private EditText cityInput;
    private TextView messageView;
    private ArrayAdapter<String> cityAdapter;
    /**
     * Shares its index with cityCoordinates and with the adapter's rows; selectCity relies on all
     * three matching.
     */
    private final List<String> cityNames = new ArrayList<>();
    private final List<double[]> cityCoordinates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_select_city);
        fromBox = getIntent().getBooleanExtra("isFromBox", false);

        CheckBox autoLocationBox = (CheckBox) findViewById(R.id.auto_location);
        // An unset flag counts as on, here and in refreshWeather.
        autoLocationBox.setChecked(PrefsHelper.getBoolean("AutoLocation", true));
        autoLocationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean("AutoLocation", isChecked);
                refreshWeather();
            }
        });

        findViewById(R.id.temperature_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeatherTemperatureDialog(WeatherSelectCityActivity.this).show();
            }
        });

        cityInput = (EditText) findViewById(R.id.city_input);
        cityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, starts a search, and returning true
                // consumes it.
                searchCity();
                return true;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCity();
            }
        });
        messageView = (TextView) findViewById(R.id.search_message);

        ListView cityList = (ListView) findViewById(R.id.city_list);
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });
    }

    private void searchCity() {
        String query = cityInput.getText().toString().trim();
        // A blank or whitespace-only query sends nothing and leaves the current list as it is.
        if (query.length() == 0) {
            return;
        }
        WeatherFetchTask task = new WeatherFetchTask();
        task.setCallback(this);
        // The "findCity" tag comes back to onResult, which does not read it, since this activity
        // runs only this one kind of request.
        task.execute(WeatherManager.getInstance().buildSearchUrl(query), "findCity");
    }

    /**
     * Lists each match of the search as "name, country". A failed request shows the network error.
     */
    @Override
    public void onResult(JSONObject json, String requestTag) {
        // All three lists are emptied together before refilling, even on failure, so the indices
        // stay aligned and old matches disappear.
        cityAdapter.clear();
        cityNames.clear();
        cityCoordinates.clear();
        JSONArray list = json == null ? null : json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject city = list.optJSONObject(i);
            JSONObject coord = city.optJSONObject("coord");
            // Entries without coordinates are skipped before anything is added, which keeps the
            // three lists the same length.
            if (coord == null) {
                continue;
            }
            String name = city.optString("name");
            JSONObject sys = city.optJSONObject("sys");
            String country = sys == null ? "" : sys.optString("country");
            cityNames.add(name);
            // optDouble gives NaN for a missing lat or lon, and selectCity would store that NaN as
            // text.
            cityCoordinates.add(new double[]{coord.optDouble("lat"), coord.optDouble("lon")});
            cityAdapter.add(country.length() == 0 ? name : name + ", " + country);
        }
        // A null answer means the request failed; a non-null answer with no usable match, or with
        // no "list", shows the not-found text instead.
        if (json == null) {
            messageView.setText(R.string.network_connect_error);
            messageView.setVisibility(View.VISIBLE);
        } else if (cityNames.isEmpty()) {
            messageView.setText(R.string.city_not_found);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    private void selectCity(int position) {
        double[] coordinates = cityCoordinates.get(position);
        // The preferences are written before refreshWeather, which reads them back to choose the
        // saved city.
        PrefsHelper.putBoolean("AutoLocation", false);
        PrefsHelper.putString("CurrentLocation", cityNames.get(position));
        PrefsHelper.putString("LAT", String.valueOf(coordinates[0]));
        PrefsHelper.putString("Lon", String.valueOf(coordinates[1]));
        refreshWeather();
        // Also opens MainActivity when the screen was opened from the box.
        onBackPressed();
    }

    private void refreshWeather() {
        WeatherManager manager = WeatherManager.getInstance();
        // Cleared first, so the cache keeps nothing from the previous place.
        manager.clearCache();
        if (PrefsHelper.getBoolean("AutoLocation", true)) {
            // When no position is known yet, location updates start before the location-based
            // refresh.
            if (LocationManager.getLastLocation() == null) {
                LocationUpdateService.startLocationUpdates(LockerApplication.getAppContext());
            }
            manager.refreshWeatherByLocation();
        } else {
            manager.loadSavedLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first. Then, for the box entry, it starts MainActivity from the application
        // context, which needs FLAG_ACTIVITY_NEW_TASK.
        finish();
        if (fromBox) {
            fromBox = false;
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LockerApplication.getAppContext().startActivity(intent);
        }
    }
}
