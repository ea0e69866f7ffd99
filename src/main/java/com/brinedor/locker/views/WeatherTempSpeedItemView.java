/*
 * Holds one wind entry, inflated from view_weather_temp_speed_item, and hands out its txt_speed
 * and txt_deg views for the caller to fill.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class WeatherTempSpeedItemView extends FrameLayout {

	private HelveticalTimeTextView txt_speed;
	private HelveticalTimeTextView txt_deg;

	public WeatherTempSpeedItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Both constructors inflate the same layout, so either path yields the same two children.
	 */
	public WeatherTempSpeedItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_weather_temp_speed_item, this, true);
		txt_speed = (HelveticalTimeTextView) findViewById(R.id.txt_speed);
		txt_deg = (HelveticalTimeTextView) findViewById(R.id.txt_deg);
	}

	/**
	 * Children are HelveticalTimeTextView but are returned typed as plain TextView.
	 */
	public TextView getTxtDeg() {
		return txt_deg;
	}

	public TextView getTxtSpeed() {
		return txt_speed;
	}


}
