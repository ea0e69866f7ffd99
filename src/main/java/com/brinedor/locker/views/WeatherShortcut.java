/*
 * Shows a prompt offering to add a weather shortcut, inflated from weather_shortcut into this
 * frame. Construction starts Flurry and Crashlytics sessions, inflates the layout, fills the name
 * and description, then wires the two buttons. Either button makes all three views unclickable,
 * records the prompt as shown, logs an event with shortcut_state "ok" or "cancel", and fades the
 * prompt out over one second. The add button also creates the shortcut and relabels itself before
 * fading.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.ShortcutUtils;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.lockscreen.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class WeatherShortcut extends FrameLayout {
	private Context context;
	private TextView nameView,addButton,cancelButton,describeView;
	private RelativeLayout desktopLayout;
	private AlphaAnimation fadeOutAnimation;
	

	
	public WeatherShortcut(Context context) {

		super(context);

		this.context = context;
		

		// Analytics setup errors are swallowed so the prompt still appears.
		try
		{

			FlurryAgent.onStartSession(context);
			
	        Fabric.with(context, new Crashlytics());
			       

		} catch (Exception e){}

	
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.weather_shortcut, this, true);

		desktopLayout = (RelativeLayout) findViewById(R.id.Sent_desktop);
		addButton = (TextView) findViewById(R.id.add_weather_shortcut);
		cancelButton = (TextView) findViewById(R.id.not_add_weather_shortcut);
		nameView = (TextView) findViewById(R.id.tv_name);
		describeView = (TextView) findViewById(R.id.tv_describe);
		// The name joins two strings with a space and is reused as the argument of the description
		// format.
		String name = context.getString(R.string.ft_weather) + " " + context.getString(R.string.weather);
		nameView.setText(name);
		try
		{
			// describe_weather is a format pattern taking the name; if formatting throws, the
			// catch leaves the description at its layout text.
			String describe = String.format(context.getString(R.string.describe_weather), name);
			describeView.setText(describe);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		setupListeners();
	}

	private void setupListeners()
	{
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(1000);
		// Fill-after keeps the layout transparent once the fade ends, and onAnimationEnd then
		// removes it from layout and stops it taking taps.
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			

			public void onAnimationStart(Animation animation) {

			}
			

			public void onAnimationRepeat(Animation animation) {

			}
			

			public void onAnimationEnd(Animation animation) {
				desktopLayout.setVisibility(GONE);
				desktopLayout.setClickable(false);
			}
		});

		addButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Disabling all three views first stops a second tap from creating the shortcut or
				// logging again while the fade runs.
				desktopLayout.setClickable(false);
				addButton.setClickable(false);
				cancelButton.setClickable(false);

				ShortcutUtils.markShortcutPromptShown(context);
				
				ShortcutUtils.createWeatherShortcut(context);
				addButton.setText(context.getString(R.string.already_establish));
				desktopLayout.startAnimation(fadeOutAnimation);

				try
				{

					FlurryAgent.logEvent("Weather_Shortcut_创建天气快捷方式");

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("shortcut_state", "ok");

					EventLogger.logEventWithAttributes("Weather_Shortcut" +"_天气快捷方式", params);

				} catch (Exception e){e.printStackTrace();}

			}

		});

		cancelButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				// Declining also records the prompt as shown, the same call the add button makes.
				desktopLayout.setClickable(false);
				addButton.setClickable(false);
				cancelButton.setClickable(false);

				ShortcutUtils.markShortcutPromptShown(context);

				try
				{

					FlurryAgent.logEvent("Weather_Shortcut_"+"NO_不创建天气快捷方式");

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("shortcut_state", "cancel");

					EventLogger.logEventWithAttributes("Weather_Shortcut" +"_天气快捷方式", params);

				} catch (Exception e){e.printStackTrace();}

				desktopLayout.startAnimation(fadeOutAnimation);
			}

		});
	}

}
