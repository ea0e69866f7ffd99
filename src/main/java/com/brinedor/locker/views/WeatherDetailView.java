/*
 * A full-screen weather panel shows the current conditions, an hourly strip, a several-day
 * temperature trend with wind for each day, and an ad slot. Building the view reads the
 * temperature-unit preference, wires the buttons, registers a broadcast receiver, and fills every
 * section from the data WeatherManager already holds. When a list is empty it uses placeholder
 * time slots instead. Each later weather broadcast re-reads the same manager and refreshes only
 * the matching section, while EventBus ad-render events (received only while the view is attached)
 * size the ad and may show it. The host passes in an ActionListener for the cancel and city
 * clicks, and calls setCurrentVpIndex to report which pager page is visible.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.comlib.ui.HorizontalListView;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.Logger;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.LocationUpdateService;
import com.brinedor.locker.weather.HourWeatherAdapter;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherModel;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view inflates its own layout in initView, so both constructors give the same fully populated
 * panel; the two-argument (Context, AttributeSet) constructor is not declared.
 */
public class WeatherDetailView extends FrameLayout {
    private TextView tempText;
    private SimpleDraweeView tempImage;
    private TextView tempDetailText;


    private HelveticalTimeTextView windDegView;
    private HelveticalTimeTextView   windSpeedView;
    private HelveticalTimeTextView pressureView;
    private TextView pressureTextView;
    private HelveticalTimeTextView humidityView;
    private TextView humidityTextView;
    private TextView wetText;
    private TextView windText;

    private HorizontalListView  hourListView;
    private TLocationView locationView;
    private LinearLayout weatherContainer;
    private LinearLayout lineContainer;
    private LinearLayout speedContainer;
    private WeatherTempLineView tempLineView;
    private Ad2VPWeatherAdView weatherAdView;
    private FrameLayout adContainer;

    private SimpleDraweeView settingButton;
    private SimpleDraweeView cancelButton;
    private ScrollView scrollView;

    /**
     * Unit mode, read once in initView: 0 follows the locale, 1 forces Celsius, 2 forces
     * Fahrenheit. A later change to the preference shows only in a newly built view.
     */
    private int  tempUnitType = 0;

    /**
     * Month without padding and day padded to two digits, so month 3 and day 5 format as "3/05";
     * used for every trend column after the first.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd" );
    public WeatherDetailView(Context context) {
        super(context);
        initView();
    }

    public WeatherDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Set the first time each ad item is resized, so resizeAdViews changes an item's layout params
     * only once however many render events arrive.
     */
    private boolean adLayoutAResized = false;
    private boolean adLayoutBResized = false;
    /**
     * Pager page the host last reported; it starts at 1, so a rendered ad is not shown until
     * setCurrentVpIndex(2) has been called.
     */
    private int currentVpIndex = 1;

    /**
     * Order matters here: the views are looked up before anything writes to them, and
     * weatherManager is created before the receiver is registered and before the first fill. A
     * broadcast handled by weatherReceiver reads weatherManager, so that field must be non-null by
     * then.
     */
    private void initView() {

        // Baseline for requestWeatherIfStale; in the shown code it is set only here, so staleness
        // is measured from when this view was built.
        firstRequestTime = System.currentTimeMillis() ;

        tempUnitType = PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_weather_detail, this, true);

        tempText = (TextView)findViewById(R.id.temp);
        tempImage = (SimpleDraweeView)findViewById(R.id.temp_iamge);
        tempDetailText = (TextView) findViewById(R.id.temp_detail);

        hourListView =(HorizontalListView)findViewById(R.id.weather_hour_listview);


        windDegView = (HelveticalTimeTextView)findViewById(R.id.wind_deg);
        windSpeedView = (HelveticalTimeTextView)findViewById(R.id.wind_speed);
        pressureView = (HelveticalTimeTextView)findViewById(R.id.pressure);
        humidityView = (HelveticalTimeTextView)findViewById(R.id.weather_humidity);

        pressureTextView = (TextView)findViewById(R.id.weather_pressure_text);
        humidityTextView=(TextView)findViewById(R.id.weather_humidity_text);

        scrollView = (ScrollView)findViewById(R.id.scrollview);

        tempLineView=(WeatherTempLineView)findViewById(R.id.weather_trend_view);
        lineContainer=(LinearLayout)findViewById(R.id.lin_weather_line);
        weatherContainer =(LinearLayout)findViewById(R.id.lin_weather);
        speedContainer=(LinearLayout) findViewById(R.id.lin_weather_speend_line);

        settingButton = (SimpleDraweeView)findViewById(R.id.img_setup);
        adContainer=(FrameLayout)findViewById(R.id.lin_weather_ad_content);
        weatherAdView=(Ad2VPWeatherAdView)findViewById(R.id.weather_ad);
        wetText=(TextView)findViewById(R.id.txt_wet);
        windText=(TextView)findViewById(R.id.txt_wind);


        //设置字体
        Typeface fontface = FontUtils.getTypeface(getContext());
        tempText.setTypeface(fontface);

        tempDetailText.setTypeface(fontface);
        wetText.setTypeface(fontface);
        windText.setTypeface(fontface);

        // The cancel and city buttons only forward to listener, which may still be null here;
        // clicks before setCliclkCancelBtn is called do nothing beyond starting the city screen.
        setupCancelButton();

        initLocation();

        setupSettingClick();

        weatherManager = new WeatherManager(getContext());

        registerWeatherReceiver();

        // Initial fill from cached data; each update method copes with null or empty input, so a
        // first launch with no weather still lays out placeholder rows.
        updateCurrentWeather(weatherManager.getCurrentWeather());
        updateHourWeather(weatherManager.getHourlyWeather());
        updateForecast(weatherManager.getWeeklyWeather());

        addShortcutOnThirdLaunch();

    }

    /**
     * Counts how many times the panel has been built and stores the count back at once. The
     * shortcut overlay is added on top of the layout only when the count becomes exactly 3, so
     * builds 1, 2 and 4 onward show nothing extra.
     */
    private void addShortcutOnThirdLaunch() {
        try {
            int num = PrefsHelper.getInt(AppKeys.goWeatherViewNumber, 0);
            PrefsHelper.putInt(AppKeys.goWeatherViewNumber, (++num));
            if (num == 3){
                WeatherShortcut shortcutTip = new WeatherShortcut(getContext());
                addView(shortcutTip);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void releaseAd(){
        // Has the embedded ad view request its ads, or announce the cached ones again.
        weatherAdView.release();
    }


    //天气页的广告渲染回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEventModel event) {
        // Only events whose eventName is "Ad2VPWeatherAdView" (case-insensitive) and whose status is 0
        // are handled. The ad is laid out on every render, but it is shown only while page index 2
        // is current.
        if(!TextUtils.isEmpty(event.eventName) && event.eventName.equalsIgnoreCase("Ad2VPWeatherAdView")){
            switch (event.status) {
                case 0: {
                    //判断广告是否渲染完成
                    resizeAdViews();
                    // The ad is laid out on every render, but it is shown only when the host has
                    // reported page index 2.
                    if (currentVpIndex == 2 && weatherAdView != null)
                        weatherAdView.showAd();
                }
                break;
                default:
                    break;

            }
        }
    }

    /**
     * Sizes both native ad items to the screen width minus 20dp and keeps the image at a 300:157
     * ratio. Each container is 50dp taller than its image to make room for the text below. Any
     * exception is swallowed, so a missing or differently typed layout param leaves the ad at its
     * XML size.
     */
    private void resizeAdViews() {
        try {
            int marginWidth = AppUtils.dpToPx(getContext(), 20);
            int adImgWidth = AppUtils.getScreenWidth(getContext()) - marginWidth;
            // Worked example at 3x density on a 1080px screen: margin 60, width 1020, height 1020
            // * 471 / 900 = 533 after integer division, so the container is 533 + 150 = 683px
            // tall.
            int adImgHeight = adImgWidth * AppUtils.dpToPx(getContext(), 157) / AppUtils.dpToPx(getContext(), 300);

            // The ad container is revealed on the first render event, so it takes no visible space
            // before any ad is ready.
            if (adContainer != null && adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(VISIBLE);
            }

            // The casts below assume the image sits in a RelativeLayout and the content block sits
            // in a FrameLayout; a ClassCastException lands in the outer catch.
            if (weatherAdView != null && weatherAdView.adItemA != null && !adLayoutAResized) {
                adLayoutAResized = true;

                //设置image size
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) weatherAdView.adItemA.getNativeAdImg().getLayoutParams();
                rlp.height = adImgHeight;
                rlp.width = adImgWidth;

                weatherAdView.adItemA.getNativeAdImg().setLayoutParams(rlp);

                FrameLayout.LayoutParams linAdConLP = (FrameLayout.LayoutParams) weatherAdView.adItemA.getLinAdContent().getLayoutParams();
                linAdConLP.height = adImgHeight + AppUtils.dpToPx(getContext(), 50);
                linAdConLP.width = adImgWidth;
                linAdConLP.gravity = Gravity.CENTER_HORIZONTAL;

                weatherAdView.adItemA.getLinAdContent().setLayoutParams(linAdConLP);
            }


            // Same sizing as item A, tracked by its own flag so either item can be resized when it
            // first appears, whatever the order.
            if (weatherAdView != null && weatherAdView.adItemB != null && !adLayoutBResized) {
                adLayoutBResized = true;

                //设置image size
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) weatherAdView.adItemB.getNativeAdImg().getLayoutParams();
                rlp.height = adImgHeight;
                rlp.width = adImgWidth;

                weatherAdView.adItemB.getNativeAdImg().setLayoutParams(rlp);

                FrameLayout.LayoutParams linAdConLP = (FrameLayout.LayoutParams) weatherAdView.adItemB.getLinAdContent().getLayoutParams();
                linAdConLP.height = adImgHeight + AppUtils.dpToPx(getContext(), 50);
                linAdConLP.width = adImgWidth;
                linAdConLP.gravity = Gravity.CENTER_HORIZONTAL;

                weatherAdView.adItemB.getLinAdContent().setLayoutParams(linAdConLP);
            }
        }catch (Throwable e){
        }
    }


    private void setupSettingClick() {
        if(settingButton != null)  {
            settingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The extra "isFromBox" is true for every launch from this button.
                        // FLAG_ACTIVITY_NEW_TASK is required because getContext() need not be an
                        // Activity, and CLEAR_TASK starts the city picker in a fresh task.
                        Intent intent = new Intent(getContext(), WeatherSelectCityActivity.class);
                        intent.putExtra("isFromBox", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getContext().startActivity(intent);

                        // The listener is told after startActivity returns, so the host can close
                        // this panel behind the new screen; if the start throws, the listener is
                        // not called.
                        if(listener != null){
                            listener.onSelectCityClick();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void scrollToTop() {
        if(scrollView != null)
            scrollView.scrollTo(0, 0);
    }

    /**
     * Triggers a refresh only when at least one hour has passed since the view was built. With
     * auto-location on (the default), it asks for location updates if no fix is known yet and then
     * refreshes by location; otherwise it reloads the saved city. Results arrive later through the
     * broadcasts handled by weatherReceiver.
     */
    public void requestWeatherIfStale() {
        long currentTime = System.currentTimeMillis();
        Logger.debug("WeatherDetailView","WeatherDetailView  firstRequestWeatherDate:"+firstRequestTime+"  --  currentTime:"+currentTime);
        long diff  = currentTime - firstRequestTime;
        try {
            // 60 * 60 * 1000 = 3,600,000 ms; a call at 59 minutes does nothing, and any call from
            // one hour on requests data again.
            if (diff >= 60*60*1000) {
                if (PrefsHelper.getBoolean("AutoLocation", true)) {
                    if (LocationManager.getLastLocation() == null) {
                        LocationUpdateService.startLocationUpdates(getContext());
                    }
                    WeatherManager.getInstance().refreshWeatherByLocation();
                } else {
                    WeatherManager.getInstance().loadSavedLocation();
                }
                Log.v("WeatherDetailView", "WeatherDetailView   startRequestWeather");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only manual mode writes the label, showing the stored city name or an empty string. With
     * auto-location on, locationView keeps whatever its layout or TLocationView itself supplies.
     */
    private void initLocation() {

        locationView = (TLocationView)findViewById(R.id.location);

        boolean autoLocation = PrefsHelper.getBoolean("AutoLocation", true);
        if (!autoLocation) {
            String currentLocation = PrefsHelper.getString("CurrentLocation", "");
            if (!TextUtils.isEmpty(currentLocation)) {
                locationView.setText(currentLocation);
            } else{
                locationView.setText("");
            }
        }

    }

    /**
     * A null typeface is ignored, so the font FontUtils set in initView stays in place.
     */
    public void setTypeface(Typeface typeface) {
        if(typeface != null){
            tempText.setTypeface(typeface);
        }
    }

    /**
     * Stores the single listener used by both the cancel and the city buttons; a second call
     * replaces the first.
     */
    public void setCliclkCancelBtn(ActionListener listener) {
        this.listener = listener;
    }


    private ActionListener listener;
    public interface ActionListener{
        void onCancelClick();
        void onSelectCityClick();
    }
    private void setupCancelButton() {
        cancelButton = (SimpleDraweeView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancelClick();
                }
            }
        });
    }



    /**
     * Each of the three actions re-reads its own slice of weatherManager and redraws only that
     * section. An intent with a null action throws inside the try and is caught, so the receiver
     * never crashes the process.
     */
    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            try {
                if (action.equals(AppKeys.weatherRequestNotice)) {
                    Logger.debug("WeatherDetailView", "WeatherDetailView::   NOTICE_WEATHER_REQUEST_SUCEESS");
                    WeatherModel model = weatherManager.getCurrentWeather();
                    updateCurrentWeather(model);
                }else if (action.equals(AppKeys.hourWeatherRequestNotice)) {
                    Logger.debug("WeatherDetailView", "WeatherDetailView::   NOTICE_FORECAST_WEATHER_REQUEST_SUCEESS");
                    List<WeatherModel> hourWeatherModels = weatherManager.getHourlyWeather();
                    updateHourWeather(hourWeatherModels);
                } else if (action.equals(AppKeys.weekWeatherRequestNotice)) {
                    Logger.debug("WeatherDetailView", "WeatherDetailView::   NOTICE_MORE_FORECAST_WEATHER_REQUEST_SUCEESS");
                    List<WeatherModel> weatherModels  = weatherManager.getWeeklyWeather();
                    updateForecast(weatherModels);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The double is truncated toward zero by the int cast, so 23.7 shows "23°" and -0.5 shows
     * "0°". A tempUnitType other than 0, 1 or 2 leaves the text unchanged.
     */
    private void setTempText(TextView textView,WeatherModel weatherModel){
        if (tempUnitType == 0)
        {
            //默认切换
            if(TCommUtil.WTIsSimpleChinese()){
                // In mode 0 a simplified-Chinese locale shows Celsius, and every other locale,
                // traditional Chinese included, gets Fahrenheit.
                textView.setText(((int) weatherModel.temp_c) + "°");
            }else{
                textView.setText(((int) WeatherModel.celsiusToFahrenheit(weatherModel.temp_c)) + "°");
            }
        }
        else if (tempUnitType == 1) //摄氏度处理
        {
            textView.setText(((int) weatherModel.temp_c) + "°" );
        }
        else if (tempUnitType == 2) //华氏度处理
        {
            textView.setText(((int) WeatherModel.celsiusToFahrenheit(weatherModel.temp_c)) + "°");
        }

    }

    /**
     * Fills the current-conditions block and its compact humidity and wind row from one model. A
     * null model hides only the description, and the other labels keep their previous text.
     */
    private void updateCurrentWeather(WeatherModel weatherModel) {
        try {
            if (weatherModel != null){
                setTempText(tempText, weatherModel);
                // Icons are loaded by name from the app's assets; an unknown or null icon name
                // yields a path with no matching file.
                Uri iconDraw=Uri.parse("asset:///weather/" + weatherModel.icon + ".png" );
                this.tempImage.setImageURI(iconDraw);

                //设置温度描述
                tempDetailText.setText(weatherModel.weatherDes);
                tempDetailText.setVisibility(View.VISIBLE);

                windSpeedView.setText(beaufortDescription(weatherModel.wind_mps));
                windDegView.setText(windDirectionDescription(weatherModel.wind_degrees));


                pressureView.setText(((int)weatherModel.pressure_mb)+" hpa");
                pressureTextView.setText(pressureDescription(weatherModel.pressure_mb));

                humidityView.setText((int)weatherModel.relative_humidity+"%");
                humidityTextView.setText(humidityDescription(weatherModel.relative_humidity));

                // The compact row repeats the humidity and Beaufort values already shown in the
                // detailed block.
                wetText.setText((int)weatherModel.relative_humidity+"%");
                windText.setText(beaufortDescription(weatherModel.wind_mps));

            }else {
                // INVISIBLE rather than GONE keeps the description's space, so the layout does not
                // shift when data arrives later.
                tempDetailText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps relative humidity to a label in simplified Chinese, traditional Chinese or English.
     * Bands: 55 or less is dry, above 55 and below 65 is suitable, 65 or more is humid; 55 gives
     * Dry, 60 gives Suitable and 65 gives Humid.
     */
    private String humidityDescription(float humidity) { //湿度

        String strHumidity = "";
        if(humidity <= 55)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strHumidity = "干燥";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strHumidity = "幹燥";
            }else {
                strHumidity = "Dry";
            }
        }
        else if(humidity > 55 && humidity < 65) {

            if(TCommUtil.WTIsSimpleChinese()){
                strHumidity = "适宜";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strHumidity = "適宜";
            }else {
                strHumidity = "Suitable";
            }

        } else {
            if(TCommUtil.WTIsSimpleChinese()){
                strHumidity = "潮湿";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strHumidity = "潮濕";
            }else {
                strHumidity = "Humid";
            }
        }

        return strHumidity;

    }

    /**
     * Compares against 1013 hPa: exactly 1013 is standard, 1013.2 is high and 1012.9 is low, with
     * the label chosen by the same locale checks as the other descriptions.
     */
    private String pressureDescription(float pressure) { //气压

        String strPressure = "";
        if(pressure > 1013) {

            if(TCommUtil.WTIsSimpleChinese()){
                strPressure = "高气压";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strPressure = "高氣壓";
            }else {
                strPressure = "High";
            }

        } else if(pressure < 1013) {

            if(TCommUtil.WTIsSimpleChinese()){
                strPressure = "低气压";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strPressure = "低氣壓";
            }else {
                strPressure = "Low";
            }

        } else {

            if(TCommUtil.WTIsSimpleChinese()){
                strPressure = "标准";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strPressure = "標準";
            }else {
                strPressure = "Standard";
            }

        }

        return strPressure;

    }

    /**
     * Turns a speed in m/s into a Beaufort number with a locale suffix, using half-open bands
     * checked in order. For example, 5.5 falls into band 4 because the band 3 test is below 5.5.
     * Values below 0 or above 61.2 match no band, so only the suffix is returned.
     */
    private String beaufortDescription(float windspeed) { //根据风速赋予蒲福等级 //风速

        String strSpeed = "";
        if(windspeed >= 0 && windspeed < 0.3)
        {
            strSpeed = " 0";
        }
        else if (windspeed >= 0.3 && windspeed < 1.6)
        {
            strSpeed = " 1";
        }
        else if (windspeed >= 1.6 && windspeed < 3.4)
        {
            strSpeed = " 2";
        }
        else if (windspeed >= 3.4 && windspeed < 5.5)
        {
            strSpeed = " 3";
        }
        else if (windspeed >= 5.5 && windspeed < 8.0)
        {
            strSpeed = " 4";
        }
        else if (windspeed >= 8.0 && windspeed < 10.8)
        {
            strSpeed = " 5";
        }
        else if (windspeed >= 10.8 && windspeed < 13.9)
        {
            strSpeed = " 6";
        }
        else if (windspeed >= 13.9 && windspeed < 17.2)
        {
            strSpeed = " 7";
        }
        else if (windspeed >= 17.2 && windspeed < 20.8)
        {
            strSpeed = " 8";
        }
        else if (windspeed >= 20.8 && windspeed < 24.5)
        {
            strSpeed = " 9";
        }
        else if (windspeed >= 24.5 && windspeed < 28.5)
        {
            strSpeed = " 10";
        }
        else if (windspeed >= 28.5 && windspeed < 32.7)
        {
            strSpeed = " 11";
        }
        else if (windspeed >= 32.7 && windspeed < 37.0)
        {
            strSpeed = " 12";
        }
        else if (windspeed >= 37.0 && windspeed < 41.5)
        {
            strSpeed = " 13";
        }
        else if (windspeed >= 41.5 && windspeed < 46.2)
        {
            strSpeed = " 14";
        }
        else if (windspeed >= 46.2 && windspeed < 51.0)
        {
            strSpeed = " 15";
        }
        else if (windspeed >= 51.0 && windspeed < 56.1)
        {
            strSpeed = " 16";
        }
        else if (windspeed >= 56.1 && windspeed <= 61.2)
        {
            strSpeed = " 17";
        }

        // The suffix is appended whatever the number, and the leading space of the number string
        // keeps them apart, e.g. " 4 Beaufort".
        if(TCommUtil.WTIsSimpleChinese()){
            strSpeed += " 级";
        }else if (TCommUtil.WTIsTraditionalChinese()){
            strSpeed += " 級";
        }else {
            strSpeed += " Beaufort";
        }

        return strSpeed;

    }

    /**
     * Maps degrees to one of eight compass labels, each with a leading space, using ranges tested
     * in order. A value matching no range returns an empty string.
     */
    private String windDirectionDescription(float windDeg) { //风向

       String strDeg = "";
        // North wraps around 0, so it is the only test using OR; 11.25 matches here before the NE
        // test can claim it.
        if(windDeg >= 348.76 || windDeg <= 11.25)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 北风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 北風";
            }else {
                strDeg = " North";
            }

        }
        else  if(windDeg >= 11.25 && windDeg <= 78.75)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 东北风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 東北風";
            }else {
                strDeg = " NE";
            }
        }
        else if(windDeg >= 78.76 && windDeg <= 101.25)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 东风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 東風";
            }else {
                strDeg = " East";
            }

        }
        else  if(windDeg >= 101.26 && windDeg <= 168.75)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 东南风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 東南風";
            }else {
                strDeg = " SE";
            }
        }
        else if(windDeg >= 168.76 && windDeg <= 191.25)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 南风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 南風";
            }else {
                strDeg = " South";
            }
        }
        else  if(windDeg >= 191.26 && windDeg <= 258.75)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 西南风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 西南風";
            }else {
                strDeg = " SW";
            }
        }
        else if(windDeg >= 258.76 && windDeg <= 281.25)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 西风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 西風";
            }else {
                strDeg = " West";
            }
        }
        else  if(windDeg >= 281.26 && windDeg <= 348.75)
        {
            if(TCommUtil.WTIsSimpleChinese()){
                strDeg = " 西北风";
            }else if (TCommUtil.WTIsTraditionalChinese()){
                strDeg = " 西北風";
            }else {
                strDeg = " NW";
            }

        }





        return strDeg;
    }

    /**
     * Created in initView and read by weatherReceiver as well as the initial fill;
     * requestWeatherIfStale uses the shared WeatherManager.getInstance() instead.
     */
    private WeatherManager weatherManager;

    /**
     * Real data goes straight to the adapter. Otherwise eight placeholder models carrying only a
     * time are built, so the strip keeps its shape.
     */
    private void updateHourWeather(List<WeatherModel> weatherModels){

        try {
            if(weatherModels != null && weatherModels.size() > 0){
                setHourWeatherInfo(weatherModels);
            }else {
                List<WeatherModel> tempList = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                for (int i=0; i < 8; i ++){
                    WeatherModel weatherModel = new WeatherModel();

                    // The Calendar is lenient by default, so adding 3 hours past midnight rolls
                    // into the next day. Starting at 22:10, the slots run 01:10, 04:10 and so on,
                    // each 3 hours after the previous one, eight in all, with the first 3 hours
                    // after now.
                    calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+3);
                    weatherModel.weatherTimelong = calendar.getTimeInMillis();

                    tempList.add(weatherModel);
                }
                setHourWeatherInfo(tempList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null list is replaced by five placeholders (today plus the next four days)
     * before drawing, so the trend always has columns.
     */
    private void updateForecast(List<WeatherModel> weatherModels) {
        try {

            if(weatherModels == null || weatherModels.size() == 0){
                weatherModels = new ArrayList<>();
                WeatherModel weatherModel_default = new WeatherModel();

                Calendar calendar = Calendar.getInstance();
                weatherModel_default.weatherTimelong = calendar.getTimeInMillis();

                weatherModels.add(weatherModel_default);

                // Each pass adds one day to the same Calendar, so the four extra entries are
                // consecutive days, and month or year rollover is handled by leniency.
                for (int i=0; i<4; i++){
                    WeatherModel weatherModel = new WeatherModel();

                    calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
                    weatherModel.weatherTimelong = calendar.getTimeInMillis();

                    weatherModels.add(weatherModel);
                }
            }


            setWeatherLine(weatherModels);

        } catch (Throwable  e) {
            e.printStackTrace();
        }
    }

    private void setHourWeatherInfo(List<WeatherModel> weatherModels) {
        try {
            if (hourListView != null){
                HourWeatherAdapter adapter = new HourWeatherAdapter(getContext(), weatherModels);
                hourListView.setAdapter(adapter);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tells the trend line its drawing width (screen minus 20dp) and a height of 250dp, then
     * rebuilds the date and wind rows with one column per model.
     */
    private void setWeatherLine(List<WeatherModel> weatherModels) {

        int output = AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 20);
        tempLineView.setXPositions(output,AppUtils.dpToPx(getContext(), 250));
        tempLineView.setWeatherData(weatherModels,weatherContainer,tempLineView);


        try {
            // Clearing first keeps repeated broadcasts from appending duplicate columns.
            lineContainer.removeAllViews();
            speedContainer.removeAllViews();
            // One params object is shared by every column; weight 1 with MATCH_PARENT splits the
            // row evenly, so five models give five equal-width columns.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
            layoutParams.weight=1.0f;
            layoutParams.gravity=Gravity.CENTER;
            Date date=new Date();

            for (int i=0; i<weatherModels.size(); i++){

                WeatherTempLineItemView   weatherTempLineItemView = new WeatherTempLineItemView(getContext());

                WeatherTempSpeedItemView speedItemView = new WeatherTempSpeedItemView(getContext());

                WeatherModel weatherModel = weatherModels.get(i);
                date.setTime(weatherModel.weatherTimelong);

                // The first column is always labelled with the "today" string resource, whatever
                // its timestamp; later columns show the formatted date.
                if(i == 0 ){ //date
                    String strToDay = getResources().getString(R.string.today);
                    weatherTempLineItemView.getTxtDate().setText(strToDay);
                } else {

                    weatherTempLineItemView.getTxtDate().setText(dateFormat.format(date));

                }

                weatherTempLineItemView.getTxtWeek().setText(AppUtils.getWeekName(date));

                // Without an icon name, the icon and both wind labels keep the item views'
                // defaults; only the date and weekday are filled.
                if(weatherModel.icon != null&&!weatherModel.icon.equals("") ){
                    Uri uri = Uri.parse( "asset:///weather/" + weatherModel.icon + ".png" );
                    weatherTempLineItemView.getImgWeahterIcon().setImageURI(uri);

                    speedItemView.getTxtSpeed().setText(beaufortDescription(weatherModel.wind_mps));
                    speedItemView.getTxtDeg().setText(windDirectionDescription(weatherModel.wind_degrees));
                }



                lineContainer.addView(weatherTempLineItemView,layoutParams);
                speedContainer.addView(speedItemView,layoutParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set in initView and compared against in requestWeatherIfStale.
     */
    private long firstRequestTime;

    /**
     * Listens for the three actions that weatherReceiver handles. Each call registers the same
     * receiver again, and onDetachedFromWindow unregisters it.
     */
    public  void  registerWeatherReceiver(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(AppKeys.weatherRequestNotice);
        filter.addAction(AppKeys.hourWeatherRequestNotice);
        filter.addAction(AppKeys.weekWeatherRequestNotice);
        getContext().registerReceiver(weatherReceiver,filter);
    }

    /**
     * Unregistering can throw if the receiver is not registered or is unregistered twice; the
     * catch keeps detaching from failing. EventBus is released in the same try.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if(weatherReceiver != null){
                getContext().unregisterReceiver(weatherReceiver);
            }

            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus registration follows the window, so ad events reach onMessageEvent only while the
     * panel is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the value 2 matters in the shown code: it lets onMessageEvent show the ad after a
     * render.
     */
    public void setCurrentVpIndex(int currentVpIndex) {
        this.currentVpIndex = currentVpIndex;
    }
}
