/*
 * Shows one piece of the current weather, picked by the type number given to the constructor: an
 * icon image for 1, or a text value for 2 to 5 (description, temperature, humidity, wind). The
 * constructor reads the saved temperature unit and builds either an ImageView or a TextView. It
 * then shows any weather the WeatherManager already holds and registers a broadcast receiver. Each
 * weatherRequestNotice broadcast re-reads the manager's current weather and refreshes that child.
 * The receiver is unregistered when the view leaves its window.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherModel;
import com.brinedor.lockscreen.R;

public class WeatherInfoView extends FrameLayout {

    //1: weather icon, 2: weather description, 3: temperature, 4: humidity, 5: wind
    private int infoType;
    private TextView valueText ;
    private ImageView iconView ;


    /**
     * Unit code read once in the constructor: 0 follows the locale, 1 forces Celsius, 2 forces
     * Fahrenheit; this instance does not see later changes to the preference.
     */
    private int tempUnit = 0;

    private WeatherManager mWeatherManager ;

    public WeatherInfoView(Context context,int itype) {
        super(context);

        infoType = itype;

        tempUnit = PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0);
        setupViews();
    }

    public void setTextColor(int color)
    {
        // valueText is only created for types 2 to 5, so for the icon type the three text setters
        // do nothing.
        if(valueText!=null)
            valueText.setTextColor(color);
    }
    public void setTextSize(float size)
    {

        if(valueText!=null)
            valueText.setTextSize(size);


    }

    public void setTypeface(Typeface face)
    {
        if(valueText!=null)
            valueText.setTypeface(face);
    }


    /**
     * Writes the model into whichever child setupViews created; only that child exists, and a type
     * outside 1 to 5 leaves the view unchanged.
     */
    private void updateView(WeatherModel currModel)
    {

        if(currModel==null)
        {
            return;
        }

        if(infoType ==1)//icon显示
        {

            String path = "asset:///weather/" + currModel.icon+".png";

            Bitmap iconBitmap = ThemeFiles.loadThemeBitmap(getContext(),null,path);

            iconView.setImageBitmap(iconBitmap);

        }
        else if(infoType ==2)  //天气描述显示
        {

            valueText.setText(currModel.weatherDes);
        }
        else if(infoType ==3)
        {
            // With unit 0, simplified-Chinese locales get Celsius and all others Fahrenheit; the
            // int cast truncates, so 21.8 shows as 21°C, and Fahrenheit is truncated after
            // conversion.
            if(tempUnit == 0)
            {
                if(TCommUtil.WTIsSimpleChinese()){
                    valueText.setText((int)currModel.temp_c +"°C");
                }
                else{
                    valueText.setText((int)WeatherModel.celsiusToFahrenheit(currModel.temp_c) +"°F");
                }
            }
            else if(tempUnit == 1 )  //摄氏度
            {
                valueText.setText((int)currModel.temp_c +"°C");
            }
            else if(tempUnit == 2)  // 华氏度
            {
                valueText.setText((int)WeatherModel.celsiusToFahrenheit(currModel.temp_c) +"°F");
            }

        }
        else if(infoType == 4)
        {
            // In either locale humidity is truncated and given a percent sign, e.g. 63.9 shows as
            // 63%.
            if(TCommUtil.WTIsChinese()){
                valueText.setText( (int)currModel.relative_humidity + "%" );
            }
            else
            {
                valueText.setText( (int)currModel.relative_humidity + "%" );
            }

        }
        else if(infoType == 5) {
            // Wind speed is truncated to whole metres per second in either locale, so 3.7 shows as
            // 3m/s.
            if(TCommUtil.WTIsChinese()){
                valueText.setText( (int)currModel.wind_mps + "m/s" );
            }
            else
            {
                valueText.setText( (int)currModel.wind_mps + "m/s" );
            }
        }


    }




    /**
     * Builds the single child for this type: an icon filling the frame, or a wrap-sized text that
     * shows the no-data string until weather arrives.
     */
    private void setupViews() {

        if(infoType  == 1){

            iconView = new ImageView(getContext());
            FrameLayout.LayoutParams flayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(iconView,flayoutParam);

        }
        else
        {
            valueText = new TextView(getContext());
            valueText.setText(getResources().getString(R.string.weather_no_data));

            FrameLayout.LayoutParams ftextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(valueText, ftextParams);

        }



        // Each view makes its own WeatherManager, used both for this first read and by the
        // receiver.
        mWeatherManager = new WeatherManager(getContext());
        // Weather already held is shown at once; the receiver keeps the view up to date either way.
        if(mWeatherManager.getCurrentWeather()!=null)
        {
            updateView(mWeatherManager.getCurrentWeather());
        }
        registerWeatherReceiver();



    }

    public void registerWeatherReceiver(){

        IntentFilter filter = new IntentFilter();

        filter.addAction(AppKeys.weatherRequestNotice);

        // Registered on the view's context; onDetachedFromWindow is what unregisters it.
        getContext().registerReceiver(weatherReceiver, filter);

    }

    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcastAction = intent.getAction();

            if(broadcastAction.equals(AppKeys.weatherRequestNotice )){

                WeatherModel currModel = mWeatherManager.getCurrentWeather();

                // A null model leaves the child as it was, so the last icon or text stays on
                // screen.
                if(currModel!=null) {
                   updateView(currModel);

                }



            }

        }

    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
        // registered, as after an earlier detach, which is why the call is caught.
        try {
            if (weatherReceiver != null) {
                getContext().unregisterReceiver(weatherReceiver);
            }
        } catch (Exception e) {
        }

    }

}
