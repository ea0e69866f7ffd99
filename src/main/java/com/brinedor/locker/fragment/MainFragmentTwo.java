/*
 * Second home-screen page with three tiles, for weather city selection, settings and wallpaper.
 * onCreateView inflates the layout, gives each CustomButtonView its icon and makes the
 * RelativeLayout areas around them send taps to onClick. onClick animates the tile and runs an
 * open method 100 ms later. Each open method starts its activity, applies the centre-scale
 * transition and logs the click through LockerEvents. Between taps the fragment keeps nothing
 * beyond its view references.
 */
package com.brinedor.locker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinedor.locker.LockerEvents;
import com.brinedor.locker.activity.SetUpActivity;
import com.brinedor.locker.views.CustomButtonView;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.lockscreen.R;

public class MainFragmentTwo extends Fragment implements View.OnClickListener{

    private final String logTag = "MainFragmentTwo";

    //weather
    CustomButtonView weatherButton;
    CustomButtonView settingButton;
    CustomButtonView wallpaperButton;

    //weather
    private RelativeLayout weatherClickArea;
    //setting
    private RelativeLayout settingClickArea;
    //wallpaper
    private RelativeLayout wallpaperClickArea;

    /**
     * Creates the fragment with no arguments bundle; nothing in the layout setup depends on
     * passed-in values.
     */
    public static MainFragmentTwo newInstance() {
        MainFragmentTwo mainFragmentTwo = new MainFragmentTwo();
        return mainFragmentTwo;
    }

    /**
     * Root of the inflated layout; initButtons and initClickAreas look up their views in it, so it
     * is assigned before they run.
     */
    ViewGroup contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(logTag, "MainFragmentTwoonCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_main_two, container, false);

        initButtons();
        initClickAreas();

        return contentView;
    }

    /**
     * Taps land on these RelativeLayout areas rather than on the buttons; all three share this
     * fragment as listener, and onClick tells them apart by view id.
     */
    private void initClickAreas() {
        weatherClickArea = (RelativeLayout) contentView.findViewById(R.id.lin_click_weather);
        settingClickArea = (RelativeLayout) contentView.findViewById(R.id.lin_click_setting);
        wallpaperClickArea = (RelativeLayout) contentView.findViewById(R.id.lin_click_wallpaper);

        weatherClickArea.setOnClickListener(this);
        settingClickArea.setOnClickListener(this);
        wallpaperClickArea.setOnClickListener(this);
    }

    /**
     * weatherButton is found under the id cus_btn_help and given the weather icon; onClick calls
     * animateClick on all three fields.
     */
    private void initButtons() {
        //Weather
        weatherButton = (CustomButtonView) contentView.findViewById(R.id.cus_btn_help);
        weatherButton.setNumBackground(R.drawable.icon_weather);

        settingButton = (CustomButtonView) contentView.findViewById(R.id.cus_btn_setting);
        settingButton.setNumBackground(R.drawable.icon_settings);

        //Wallpaper
        wallpaperButton = (CustomButtonView) contentView.findViewById(R.id.cus_btn_wallpaper);
        wallpaperButton.setNumBackground(R.drawable.icon_wallpaper);
    }

    @Override
    public void onClick(View view) {
        // Same pattern as MainFragmentOne. The tile animates first, and its screen opens 100 ms
        // later on the UI thread so the animation is visible, unless the fragment has left by then.
        switch (view.getId()) {
            case R.id.lin_click_weather : {
                weatherButton.animateClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) openWeather();
                    }
                }, 100);
                break;
            }
            case R.id.lin_click_setting : {
                settingButton.animateClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) openSettings();
                    }
                }, 100);
                break;
            }
            case R.id.lin_click_wallpaper : {
                wallpaperButton.animateClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) openWallpaper();
                    }
                }, 100);
                break;
            }
        }
    }

    private void openSettings() {
        Intent intent = new Intent(getContext(), SetUpActivity.class);
        startActivity(intent);
        // Called right after startActivity so the new screen scales in from the centre while this
        // one holds, in place of the default transition.
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        LockerEvents.logSettingClick();
    }

    private void openWeather() {
        Intent intent = new Intent(getContext(), WeatherSelectCityActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        // Logged after the activity starts, the same order that openSettings and openWallpaper
        // follow.
        LockerEvents.logWeatherClick();
    }

    private void openWallpaper() {
        Intent intent = new Intent(getContext(), WallpaperActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        LockerEvents.logWallpaperClick();
    }

}
