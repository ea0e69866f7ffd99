/*
 * Dialog for choosing the weather temperature unit, stored as the int preference the weather views
 * read: 1 Celsius, 2 Fahrenheit, 0 automatic. The layout is inflated and added as content, then
 * bindViews finds the two rows and two icons and sets the marks from the stored value. A tap on a
 * row or on its icon saves the unit, redraws the marks and then calls the listener if one is set.
 */
package com.brinedor.locker.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

/**
 * 天气显示温度单位设置
 */
public class WeatherTemperatureDialog extends Dialog
{

	/**
	 * Called after the new unit is already saved, so a listener can re-read the preference.
	 */
	public interface TemperatureSelectListener {
		void onFahrenheitSelected();
		void onCelsiusSelected();
	}
	
	private ImageView fahrenheitIcon; // 华氏度
	private ImageView celsiusIcon; // 摄氏度
	private RelativeLayout layout_c;
	private RelativeLayout layout_f;
	private TemperatureSelectListener selectListener;

	public WeatherTemperatureDialog(Context context)
	{
		super(context);
		initContent();
	}

	public WeatherTemperatureDialog(Context context, int theme)
	{
		super(context, theme);
		initContent();
	}

	private void initContent()
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.view_select_weather_temperature, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The layout is added at full width and wrap-content height.
		addContentView(view, params);
		bindViews(view);
	}

	private void bindViews(View view)
	{
		fahrenheitIcon = (ImageView) view.findViewById(R.id.f_img);
		celsiusIcon = (ImageView) view.findViewById(R.id.c_img);
		layout_f = (RelativeLayout) view.findViewById(R.id.f_layout);
		layout_c = (RelativeLayout) view.findViewById(R.id.c_layout);

		// Run once at bind time so the dialog opens showing the stored choice; each tap calls it
		// again after saving.
		refreshSelection();
		
		layout_f.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, 2);
				refreshSelection();
				if (selectListener != null) {
					selectListener.onFahrenheitSelected();
				}
			}
		});
		
		layout_c.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, 1);
				refreshSelection();
				if (selectListener != null) {
					selectListener.onCelsiusSelected();
				}
			}
		});
		
		// Icon taps repeat the row handlers, so tapping either a row or its icon selects that
		// unit.
		fahrenheitIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, 2);
				refreshSelection();
				if (selectListener != null) {
					selectListener.onFahrenheitSelected();
				}
			}

		});

		celsiusIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				PrefsHelper.putInt(AppKeys.currentWeatherTemperatureUnit, 1);
				refreshSelection();
				if (selectListener != null) {
					selectListener.onCelsiusSelected();
				}
			}

		});
	}

	private void refreshSelection()
	{
		int selectIndex = PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0);

		// Unit 0 marks Celsius in simplified-Chinese locales and Fahrenheit elsewhere, matching
		// how the views resolve it; any value other than 0 or 1 marks Fahrenheit.
		if (selectIndex == 0) // 0为自动,根据当前手机所在地区决定
		{
			if (TCommUtil.WTIsSimpleChinese()) {
				celsiusIcon.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.l_setting_password_on));
				fahrenheitIcon.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.l_setting_password_off));
			}
			else {
				fahrenheitIcon.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.l_setting_password_on));
				celsiusIcon.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.l_setting_password_off));
			}
			
		}
		else if (selectIndex == 1)
		{
			celsiusIcon.setImageDrawable(getContext().getResources()
					.getDrawable(R.drawable.l_setting_password_on));
			fahrenheitIcon.setImageDrawable(getContext().getResources()
					.getDrawable(R.drawable.l_setting_password_off));
		}
		else
		{
			fahrenheitIcon.setImageDrawable(getContext().getResources()
					.getDrawable(R.drawable.l_setting_password_on));
			celsiusIcon.setImageDrawable(getContext().getResources()
					.getDrawable(R.drawable.l_setting_password_off));
		}
	}

	public void setSelectListener(TemperatureSelectListener selectListener) {
		// A null argument is ignored, so this method can't clear a listener once one is set.
		if (selectListener != null) {
			this.selectListener = selectListener;
		}
	}
}
