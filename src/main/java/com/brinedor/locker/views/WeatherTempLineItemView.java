/*
 * Holds one day's entry for the temperature chart, inflated from view_weather_temp_line_item, and
 * hands its txt_date, txt_week and icon views to the caller to fill.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.lockscreen.R;

public class WeatherTempLineItemView extends FrameLayout {
	
	private HelveticalTimeTextView txt_date;
	private HelveticalTimeTextView txt_week;
	private SimpleDraweeView img_icon;
	
	public WeatherTempLineItemView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Both constructors inflate the same layout, so either path yields the same three children.
	 */
	public WeatherTempLineItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_weather_temp_line_item, this, true);
		
		txt_date = (HelveticalTimeTextView) findViewById(R.id.txt_date);
		txt_week = (HelveticalTimeTextView) findViewById(R.id.txt_week);
		img_icon = (SimpleDraweeView) findViewById(R.id.img_weather_icon);
	}

	/**
	 * The getters return the HelveticalTimeTextView children typed as plain TextView.
	 */
	public TextView getTxtDate() {
		return txt_date;
	}
	public TextView getTxtWeek() {
		return txt_week;
	}
	/**
	 * The icon is a SimpleDraweeView returned as an ImageView; a caller needs a cast to use its
	 * drawee methods.
	 */
	public ImageView getImgWeahterIcon() {
		return img_icon;
	}
}
