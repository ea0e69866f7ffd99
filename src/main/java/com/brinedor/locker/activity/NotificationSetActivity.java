/*
 * Shows the lock screen's notification settings: message notifications, privacy, automatic screen
 * brightness, pocket mode and a brightness time range, each stored through PrefsHelper. For each
 * toggle, tapping the row reads the stored value and flips the switch, and the switch's
 * checked-change listener writes the new value back. The toggles depend on each other in a chain:
 * brightness can only be turned on while message notifications are on, and pocket mode only while
 * brightness is on; turning one off turns off the ones that depend on it. Enabling notifications
 * without notification access sends the user to the system settings, and onResume applies or
 * undoes the change when they return. A progress dialog is shown while app selection opens and is
 * dismissed when a broadcast receiver, registered in onCreate and unregistered in onDestroy, gets
 * the load-complete action.
 */
package com.brinedor.locker.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.borax12.materialdaterangepicker.RadialPickerLayout;
import com.borax12.materialdaterangepicker.TimePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppCounter;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.notification.reminder.SelectAppActivity;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.lockscreen.R;

import java.util.Calendar;

/**
 * Smart notification setting
 */
public class NotificationSetActivity extends CommAppCompatActivity {

    /**
     * Clickable rows that wrap each switch, so a tap anywhere on the row toggles the setting.
     */
    private RelativeLayout notificationLayout;
    private RelativeLayout settingNotificationLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout screenBrightLayout;
    private RelativeLayout pocketModeLayout;

    
    private RelativeLayout screenBrightTimeLayout;
    
    private SwitchButton notificationSwitch;
    private SwitchButton privacySwitch;
    private SwitchButton screenBrightSwitch;
    private SwitchButton pocketModeSwitch;
    
    /**
     * Holds the notification state from before the user's latest toggle; onResume stores its
     * inverse once access has been granted.
     */
    private boolean notificationChecked = false;
    /**
     * Set when the user is sent to the notification access settings, so that onResume knows a
     * toggle is still pending.
     */
    private boolean waitingForPermission = false;
    private DismissDialogReceiver dismissReceiver;
    private ProgressDialog progressDialog;
    
    private TextView floatTimeText;
    
    /**
     * Read from the "isFromBox" intent extra; when true, going back also launches MainActivity.
     */
    private boolean openedFromBox = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationset);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.notifications);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These views are looked up here because the init methods below use them without looking
        // them up again, and the notification listener refers to screenBrightSwitch.
        screenBrightLayout = (RelativeLayout) findViewById(R.id.screen_bright_layout);
        screenBrightSwitch = (SwitchButton) findViewById(R.id.screen_bright_view);
        pocketModeSwitch  = (SwitchButton) findViewById(R.id.pocket_mode_view);
        pocketModeLayout = (RelativeLayout) findViewById(R.id.pocket_mode_layout);
        screenBrightTimeLayout = (RelativeLayout) findViewById(R.id.screen_bright_time_layout);
        floatTimeText = (TextView) findViewById(R.id.float_time_text);
        
        initNotificationSwitch();
        initSelectAppLayout();
        initPrivacySwitch();
        initScreenBrightSwitch();
        initPocketModeSwitch();
        initScreenBrightTime();
        //register a receiver notify dismiss dialog
        IntentFilter filter = new IntentFilter(AppKeys.loadAppPackageComplete);
        // Receives the load-complete broadcast that closes the progress dialog opened by the app
        // selection row.
        dismissReceiver = new DismissDialogReceiver();
        registerReceiver(dismissReceiver, filter);
        
        try {
            Intent intent = getIntent();
            if (intent!=null) {
                openedFromBox = intent.getBooleanExtra("isFromBox", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // API 18 (JELLY_BEAN_MR2) and above check access with hasNotificationAccess; older
        // releases use hasLegacyNotificationAccess.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Example: the stored value was false and the user tapped to enable, so
            // notificationChecked is false; if access was granted in settings, the stored value
            // and the switch both become true here.
            if (waitingForPermission) {
                if (AppCounter.hasNotificationAccess(NotificationSetActivity.this)) {
                    PrefsHelper.putBoolean(AppKeys.messageNotificationState,!notificationChecked);
                    notificationSwitch.setChecked(!notificationChecked);
                }
            }
            // Whenever access is missing, the stored state and the switch are forced off, whatever
            // was saved before.
            if (!AppCounter.hasNotificationAccess(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppKeys.messageNotificationState,false);
                notificationSwitch.setChecked(false);
            }
        }else {
            if (waitingForPermission) {
                if (AppCounter.hasLegacyNotificationAccess(NotificationSetActivity.this)) {
                    PrefsHelper.putBoolean(AppKeys.messageNotificationState,!notificationChecked);
                    notificationSwitch.setChecked(!notificationChecked);
                }
            }
            if (!AppCounter.hasLegacyNotificationAccess(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppKeys.messageNotificationState,false);
                notificationSwitch.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(dismissReceiver);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        
        // The flag is cleared before MainActivity starts; FLAG_ACTIVITY_NEW_TASK is needed because
        // the start goes through the application context, not an activity.
        if (openedFromBox) {
            try {
                openedFromBox = false;
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initNotificationSwitch(){
        notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        notificationSwitch = (SwitchButton) findViewById(R.id.notification_switch_view);

        // Clears the stored state first when access is missing, so the value read below is already
        // false in that case.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

            if (!AppCounter.hasNotificationAccess(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppKeys.messageNotificationState, false);
                notificationSwitch.setChecked(false);
            }
        }else {
            if (!AppCounter.hasLegacyNotificationAccess(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppKeys.messageNotificationState, false);
                notificationSwitch.setChecked(false);
            }
        }

        boolean defaultSwitch = PrefsHelper.getBoolean(AppKeys.messageNotificationState, false);
        notificationSwitch.setChecked(defaultSwitch );
        // The field starts out equal to the stored state.
        notificationChecked = defaultSwitch;

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //change switch status and set prefs
                boolean isActivated = PrefsHelper.getBoolean(AppKeys.messageNotificationState, false);
                boolean hasPermission;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    hasPermission = AppCounter.hasNotificationAccess(NotificationSetActivity.this);
                }else {
                    hasPermission = AppCounter.hasLegacyNotificationAccess(NotificationSetActivity.this);
                }



                notificationChecked = isActivated;
                // Only enabling without access goes to the settings screen; turning it off is
                // always saved at once.
                if (!isActivated && !hasPermission){
                    waitingForPermission = true;
                    //set your preferences
                    AppCounter.openNotificationAccessSettings(NotificationSetActivity.this);
                }else {
                    PrefsHelper.putBoolean(AppKeys.messageNotificationState, !notificationChecked);
                    notificationSwitch.setCheckedAnimated(!notificationChecked);
                }

            }
        });

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean hasPermission;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    hasPermission = AppCounter.hasNotificationAccess(NotificationSetActivity.this);
                }else {
                    hasPermission = AppCounter.hasLegacyNotificationAccess(NotificationSetActivity.this);
                }


                // The inverse of isChecked is the state before this change, so the
                // !notificationChecked that onResume applies equals the state the user asked for.
                notificationChecked = !isChecked;
                // When enabling without access, nothing is stored here; onResume either saves the
                // value after access is granted or resets the switch.
                if (isChecked && !hasPermission){
                    waitingForPermission = true;
                    //set your preferences
                    AppCounter.openNotificationAccessSettings(NotificationSetActivity.this);
                }else {
                	PrefsHelper.putBoolean(AppKeys.messageNotificationState, isChecked);
                }
                
                // Turning notifications off also turns off automatic brightness, because
                // brightness cannot stay on without notifications.
                if (!isChecked) {
                	if (screenBrightSwitch != null) {
                		screenBrightSwitch.setCheckedAnimated(false);
					}
				}
            }
        });

    }

    private void initSelectAppLayout(){
        settingNotificationLayout = (RelativeLayout) findViewById(R.id.setting_notification_layout);
        settingNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Shown before SelectAppActivity starts; DismissDialogReceiver closes it when the
            	// load-complete broadcast arrives.
            	showProgressDialog(getResources().getString(R.string.processing_tip));

                Intent intent = new Intent(NotificationSetActivity.this, SelectAppActivity.class );
                startActivity(intent);

            }
        });
    }

    protected void showProgressDialog(String message) {
        // Opens a new dialog only if none is showing and the activity is not finishing; failures
        // are logged to Crashlytics instead of being thrown.
        if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()) {
            try {
                progressDialog = ProgressDialog.show(this, "", message);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
                // Cancelable, so back can close the dialog even if the broadcast never comes.
                progressDialog.setCancelable(true);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
                // Cleared so that the next showProgressDialog call creates a new dialog.
                progressDialog = null;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    private void initPrivacySwitch(){
        privacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
        privacySwitch = (SwitchButton) findViewById(R.id.privacy_view);

        boolean defaultSwitch  = PrefsHelper.getBoolean(AppKeys.privacyProtection, false);
        privacySwitch.setChecked(defaultSwitch);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isActivated = PrefsHelper.getBoolean(AppKeys.privacyProtection, false);
                // The row stores the flipped value itself, and the switch listener stores the same
                // value again.
                PrefsHelper.putBoolean(AppKeys.privacyProtection, !isActivated);
                privacySwitch.setCheckedAnimated(!isActivated);

            }
        });

        privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(AppKeys.privacyProtection,isChecked);

            }
        });

    }
    
    //屏幕亮度随环境自动调节
    private void initScreenBrightSwitch(){
        boolean defaultSwitch  = PrefsHelper.getBoolean(AppKeys.autoScreenBrightState, false);
        screenBrightSwitch.setChecked(defaultSwitch);

        screenBrightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isActivated = PrefsHelper.getBoolean(AppKeys.autoScreenBrightState, false);
                // Only flips the switch; the value is stored by the switch listener below, which
                // can still refuse the change.
                screenBrightSwitch.setCheckedAnimated(!isActivated);
            }
        });

        screenBrightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if (isChecked) {
            		
					// Enabling requires the stored message notification state; without it, the
					// switch is set back to off and a toast explains why.
					if (!PrefsHelper.getBoolean(AppKeys.messageNotificationState, false)) {
						Toast.makeText(NotificationSetActivity.this, R.string.open_notification_first, Toast.LENGTH_LONG).show();
						screenBrightSwitch.setChecked(false);
					}else {
						 PrefsHelper.putBoolean(AppKeys.autoScreenBrightState,isChecked);
						 // The value is stored before the dialog appears, so it stays on whichever
						 // button the user picks.
						 showAutoScreenBrightDialog();
					}
				}else {
					PrefsHelper.putBoolean(AppKeys.autoScreenBrightState,isChecked);
					// Turning brightness off also turns off pocket mode, if it was on, in both the
					// switch and the stored value.
					if (pocketModeSwitch != null && PrefsHelper.getBoolean(AppKeys.pocketMode, false)) {
						pocketModeSwitch.setChecked(false);
						PrefsHelper.putBoolean(AppKeys.pocketMode,false);
					}
				}

               
            }
        });
    }
    
    /**
     * Cannot be dismissed by back or by tapping outside it; the positive button opens the system
     * display settings in a new task.
     */
    private void showAutoScreenBrightDialog() {
    	CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tip));
        builder.setMessage(getResources().getString(R.string.open_auto_screen_bright_tip));
        builder.setNegativeButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.go_set_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                try {
                	Intent intent=new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	startActivity(intent);
                	overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        CustomStyleDialog remdialog = builder.create();
        remdialog.setCancelable(false);
        remdialog.show();
	}
    
  //兜里模式
    private void initPocketModeSwitch(){
        boolean defaultSwitch  = PrefsHelper.getBoolean(AppKeys.pocketMode, false);
        pocketModeSwitch.setChecked(defaultSwitch);

        pocketModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isActivated = PrefsHelper.getBoolean(AppKeys.pocketMode, false);
                pocketModeSwitch.setCheckedAnimated(!isActivated);

            }
        });

        pocketModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            	// Pocket mode can only be enabled while automatic brightness is stored as on;
            	// otherwise the switch goes back to off and a toast is shown.
            	boolean autoBright = PrefsHelper.getBoolean(AppKeys.autoScreenBrightState, false);
            	if (isChecked) {
            		if (autoBright) {
            			PrefsHelper.putBoolean(AppKeys.pocketMode,isChecked);
            		}else {
            			pocketModeSwitch.setChecked(false);
            			Toast.makeText(NotificationSetActivity.this, R.string.pocket_mode_tip, Toast.LENGTH_SHORT).show();
					}
				}else {
					PrefsHelper.putBoolean(AppKeys.pocketMode,isChecked);
				}
                

            }
        });
    }
    
    private void initScreenBrightTime() {
    	
    	// Stored as "hour:minute" strings. Example: the default "7:0" splits into ["7","0"], and
    	// each part is zero-padded to give "07:00".
    	String startTime = PrefsHelper.getString("AutoScreenBrightTimeStart", "7:0");
    	String stopTime = PrefsHelper.getString("AutoScreenBrightTimeStop", "22:0");
    	// Skips empty or ":" values; ":" would split into an empty array, so the indexing below
    	// would fail.
    	if (!startTime.equals("") && !startTime.equals(":") && !stopTime.equals("") && !stopTime.equals(":")) {
			try {
				String[] start = startTime.split(":");
				String[] stop = stopTime.split(":");
				
			// Parses each of the four parts and pads any value below 10 with a leading zero,
			// giving "HH:MM - HH:MM".
			String text = (Integer.parseInt(start[0]) < 10 ?"0" + Integer.parseInt(start[0]):"" + Integer.parseInt(start[0]))
				+":"+ (Integer.parseInt(start[1]) < 10 ?"0" + Integer.parseInt(start[1]):"" + Integer.parseInt(start[1]))
						+ " - "+ (Integer.parseInt(stop[0]) < 10 ?"0" + Integer.parseInt(stop[0]):"" + Integer.parseInt(stop[0]))
						+":"+ (Integer.parseInt(stop[1]) < 10 ?"0" + Integer.parseInt(stop[1]):"" + Integer.parseInt(stop[1]));
			
			// If any part fails to parse, the exception is caught and the text keeps its layout
			// default.
			floatTimeText.setText(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    	
    	screenBrightTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                Calendar now = Calendar.getInstance();
                // The picker opens at the current hour and minute; the chosen range comes back
                // through AutoScreenBrightTimeListener.
                TimePickerDialog tpd = TimePickerDialog.newInstance(new AutoScreenBrightTimeListener(), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d("TimePicker", "Dialog was cancelled");
					}
				});
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });
	}

    //自动调节屏幕亮度时间
    private class AutoScreenBrightTimeListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourStart, int minuteStart,
                      int hourEnd, int minuteEnd) {
            
            
            
            // Example: a start of 9:05 and an end of 21:30 give "09:05 - 21:30", and "09:05" and
            // "21:30" are stored, which initScreenBrightTime later parses back to the same
            // display.
            String hourStartString = hourStart < 10 ? "0" + hourStart : "" + hourStart;
            String minuteStartString = minuteStart < 10 ? "0" + minuteStart : ""+minuteStart;
            String hourEndString = hourEnd < 10 ? "0" + hourEnd : "" + hourEnd;
            String minuteEndString = minuteEnd < 10 ? "0" + minuteEnd : ""+minuteEnd;
            String time = "" + hourStartString + ":" + minuteStartString+" - "+hourEndString+":"+minuteEndString;
            String timeStart = "" + hourStartString + ":" + minuteStartString;
            String timeEnd = "" + hourEndString + ":" + minuteEndString;
            
            PrefsHelper.putString("AutoScreenBrightTimeStart", timeStart);
            PrefsHelper.putString("AutoScreenBrightTimeStop", timeEnd);
            floatTimeText.setTextColor(Color.WHITE);
            floatTimeText.setText(time);
        }
    }

    private class DismissDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, even though the receiver is registered only for this
            // action.
            if(intent.getAction().equals(AppKeys.loadAppPackageComplete)){
                dismissProgressDialog();
            }
        }
    }
}
