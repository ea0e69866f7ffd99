/*
 * Builds the settings screen: onCreate sets up the toolbar, registers a receiver, then runs one
 * init method per row, each binding the row's click listener and, where there is one, a switch
 * whose state comes from PrefsHelper or LockDelayUtils. Switch listeners write preferences, start
 * or stop LockerService and AppLockService, or request lock-delay activation. Results of the two
 * for-result flows come back through onActivityResult, keyed by request code 1001 (auto lock) and
 * 101 (password check before turning the locker off). A progress dialog shown by the quick-start
 * row stays up until DismissReceiver hears the package-load broadcast. Other rows open system
 * settings, a store page or a web page.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.CustomToast;
import com.brinedor.locker.Utils.LockDelayUtils;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.MiuiPermissionUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.applock.AppLockPasswordDetailsActivity;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.quickstart.QuickStartSelectAppActivity;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.lockscreen.R;

import java.util.HashMap;

public class SetUpActivity extends CommAppCompatActivity {
    /**
     * Master locker switch, kept as a field because onActivityResult must move it back after the
     * password check for request 101.
     */
    private SwitchButton viewSwitch;
    /**
     * Passed to LockDelayUtils.requestActivation and matched in onActivityResult; it must differ
     * from 101 and from the 0 used by the security row.
     */
    private final int autoLockRequestCode = 1001;
    /**
     * Read from the "isFromBox" intent extra. When true, leaving this screen also launches
     * MainActivity, and the flag is cleared before that launch.
     */
    private boolean startedFromBox = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private DismissReceiver dismissReceiver;
    /**
     * Null until showProgress first succeeds and again after dismissProgress; the isShowing guard
     * in showProgress keeps dialogs from stacking.
     */
    private ProgressDialog progressDialog;

    /**
     * Timeout applied when auto lock is switched on: 3 × 60 × 1000 = 180,000 ms.
     */
    private final long shortLockDelay = 3 * 60 * 1000; //three minutes
    /**
     * Timeout applied when auto lock is switched off while activation is still held: 30 × 60 ×
     * 1000 = 1,800,000 ms, i.e. thirty minutes.
     */
    private final long longLockDelay = 30 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_up);
        setSupportActionBar(toolbar);

        // Valid only after setSupportActionBar above; before that, getSupportActionBar can return
        // null.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These two rows are looked up here rather than in their init methods, so initQuickStart
        // and initDatetime must run after these lines.
        datetimeLayout = (RelativeLayout) findViewById(R.id.setting_datetime);
        quickStartLayout = (RelativeLayout) findViewById(R.id.setting_quick_start);

        IntentFilter filter = new IntentFilter(AppKeys.loadAppPackageComplete);
        dismissReceiver = new DismissReceiver();
        // Registered before initQuickStart wires the row that shows the progress dialog, so the
        // completion broadcast that dismisses the dialog can be received.
        registerReceiver(dismissReceiver, filter);

        initViewSwitch();
        initBestReputation();
        initSecurity();
        initVersion();
        initXiaomi();
        initVoice();
        initAutoLock();
        initQuickStart();
        initDatetime();
        initFacebook();
        initPrivacy();
        initAutoWallpaper();
        // Only onBackPressed uses this flag, so reading it after the rows are wired does not
        // affect setup; a missing extra gives false, and any exception is printed and leaves the
        // flag false.
        try{
            Intent intent = getIntent();
            if(null != intent){
                startedFromBox = intent.getBooleanExtra("isFromBox",false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        // Routes the toolbar's up arrow through onBackPressed, so it gets the same finish, fade
        // transition and optional MainActivity launch as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    /**
     * Row views and switches, each assigned in its init method during onCreate; none is valid
     * before that method has run.
     */
    RelativeLayout autoWallpaperLayout;
    SwitchButton autoWallpaperSwitch;
    private RelativeLayout viewLayout;
    private RelativeLayout versionNumberLayout;
    private RelativeLayout securityLayout;
    private RelativeLayout xiaomiOpenWindowLayout;
    private RelativeLayout xiaomiBootStartLayout;
    private RelativeLayout datetimeLayout;
    private RelativeLayout quickStartLayout;
    private RelativeLayout bestReputationLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout autoLockLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout privacyLayout;
    private SwitchButton voiceSwitch;
    private SwitchButton autoLockSwitch;
    private LinearLayout xiaomiTotalLayout;
    private void initPrivacy() {
        privacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
        // Opens the privacy page through AppUtils.openUrl, with this activity as the context.
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl("http://www.brinedor.com/privacy.html",SetUpActivity.this);
            }
        });
    }
    private void initFacebook() {
        facebookLayout = (RelativeLayout) findViewById(R.id.rel_facebook);
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start a viewer, such as no app handling the VIEW intent, is
                // swallowed and the click does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/ads/ad_choices"));
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        });
    }


    private void initAutoWallpaper() {
    autoWallpaperLayout=(RelativeLayout)findViewById(R.id.switch_layout_Auto);
      autoWallpaperSwitch=(SwitchButton)findViewById(R.id.switch_view_AutoWallpaper);
        // openAutomaticShift defaults to false, so on first run the switch starts off.
        autoWallpaperSwitch.setChecked(PrefsHelper.getBoolean(AppKeys.openAutomaticShift, false));
        autoWallpaperSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
// Both branches store isChecked as it is.
if (isChecked){
PrefsHelper.putBoolean(AppKeys.openAutomaticShift,true);
}else{
    PrefsHelper.putBoolean(AppKeys.openAutomaticShift,false);
}
            }
        });
        autoWallpaperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row click only moves the switch; this method writes the preference only
                    // in the switch listener above.
                    autoWallpaperSwitch.setCheckedAnimated(!autoWallpaperSwitch.isChecked());


                }
            });

    }

    /**
     * Looks for the store app's package; the two market rows use the answer to choose between the
     * store app and a web page.
     */
    private boolean isPlayStoreInstalled() {
        return AppUtils.isAppInstalled(this, "com.android.vending");
    }

    private void initBestReputation() {
        bestReputationLayout = (RelativeLayout) findViewById(R.id.best_reputation);
        bestReputationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url =  AppUtils.getMarketUri(SetUpActivity.this);

                // With the store app present, the delayed toast appears only if openMarket reports
                // success; on the web path it appears unconditionally.
                if (isPlayStoreInstalled()) {
                    if (AppUtils.openMarket(url, SetUpActivity.this)) {
                        showDelayedToast(SetUpActivity.this);
                    }
                } else {
                    AppUtils.openWebMarket(url, SetUpActivity.this);
                    showDelayedToast(SetUpActivity.this);
                }

            }
        });
    }

    /**
     * 延时展示提示语
     * @param context
     */
    public static void showDelayedToast(final Context context) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread. The toast shows 1000 ms later, and the context is
        // held until then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast toast = new CustomToast(context);
                toast.show();
            }
        }, 1000);
    }

    private void initDatetime() {
        datetimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no activity handles the date settings action, the exception is printed
                    // and the click does nothing.
                    Intent redirect=new Intent(Settings.ACTION_DATE_SETTINGS);
                    startActivity(redirect);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initQuickStart() {
        quickStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed by DismissReceiver when the loadAppPackageComplete
                // broadcast arrives. Because the dialog is cancelable, back also closes it.
                showProgress(getResources().getString(R.string.processing_tip));
                Intent intent = new Intent(SetUpActivity.this,QuickStartSelectAppActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initAutoLock() {
        autoLockSwitch = (SwitchButton) findViewById(R.id.switch_auto_lock);
        autoLockLayout = (RelativeLayout) findViewById(R.id.setting_auto_lock_layout);
        // The initial state comes from LockDelayUtils.isActive rather than from a preference, so
        // it matches the real activation state each time the screen is created.
        boolean checked = LockDelayUtils.isActive(this);
        autoLockSwitch.setChecked(checked);
        autoLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isOpen is read before the switch is moved, so the branch below reflects the
                // activation state as it was before this click. Moving the switch runs its
                // listener at once, which alone requests activation when switched on while
                // inactive; the delays set here repeat the listener's.
                boolean isOpen = LockDelayUtils.isActive(SetUpActivity.this); //是否之前已开启，用于判断是否调用其他类型设置锁屏界面
                autoLockSwitch.setCheckedAnimated(!autoLockSwitch.isChecked());
                if (autoLockSwitch.isChecked()) {
                    if (isOpen) {
                        LockDelayUtils.setLockTimeout(SetUpActivity.this, shortLockDelay);
                    } else {
                    }
                } else {
                    if (isOpen) LockDelayUtils.setLockTimeout(SetUpActivity.this, longLockDelay);
                }

            }
        });


        autoLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-read on every change instead of cached, so a grant or revoke made outside
                // this screen is seen.
                boolean isOpen = LockDelayUtils.isActive(SetUpActivity.this); //是否之前已开启，用于判断是否调用其他类型设置锁屏界面
                // Four cases. On and inactive asks for activation with code 1001, then waits for
                // onActivityResult. On and active sets the 180,000 ms timeout. Off and active sets
                // the 1,800,000 ms timeout. Off and inactive does nothing.
                if (isChecked) {
                    if (!isOpen) {
                        LockDelayUtils.requestActivation(SetUpActivity.this, autoLockRequestCode);
                    } else {
                        LockDelayUtils.setLockTimeout(SetUpActivity.this, shortLockDelay);
                    }
                } else {
                    if (isOpen) {
                        LockDelayUtils.setLockTimeout(SetUpActivity.this, longLockDelay);
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; success is judged by querying isActive again, so a refused
        // or cancelled request leaves the switch off.
        if (requestCode == autoLockRequestCode) {
            boolean success = LockDelayUtils.isActive(this);
            if (success) {
                autoLockSwitch.setChecked(true);
                // The short timeout is applied only after activation is confirmed, matching the
                // on-and-active case in the switch listener.
                LockDelayUtils.setLockTimeout(this, shortLockDelay);
            } else {
                autoLockSwitch.setChecked(false);
            }
        } else if (requestCode == 101) {
            // Any result other than RESULT_OK puts the switch back on and writes no preference
            // here. RESULT_OK runs the same shutdown as the no-password branch of the switch
            // listener.
            if (resultCode != Activity.RESULT_OK) {
                viewSwitch.setCheckedAnimated(true);
            }else {
                PrefsHelper.putBoolean(AppKeys.lockerOpenKey, false);
                viewSwitch.setCheckedAnimated(false);
                //关闭广播
                Intent intent = new Intent(AppKeys.lockerOpenKey);
                // The broadcast action is the preference key string itself, the same action
                // initViewSwitch sends on both on and off.
                sendBroadcast(intent);
                LockerService.stop(this);
                PrefsHelper.putBoolean(AppKeys.applockerOpenKey, false);
                AppLockService.stopLockService(SetUpActivity.this);

            }
        }
    }

    private void initVoice() {
        voiceSwitch = (SwitchButton) findViewById(R.id.voice_switch);
        voiceLayout = (RelativeLayout) findViewById(R.id.setting_voice_layout);
        // The sound preference defaults to false.
        boolean checked = PrefsHelper.getBoolean(AppKeys.currentScreenLockSound, false);
        voiceSwitch.setChecked(checked);
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored value rather than the switch's state, writes it, then moves
                // the switch. If the switch listener also runs, it writes the same value.
                boolean b = PrefsHelper.getBoolean(AppKeys.currentScreenLockSound, false);
                PrefsHelper.putBoolean(AppKeys.currentScreenLockSound, !b);
                voiceSwitch.setCheckedAnimated(!b);
            }
        });

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the preference equal to the switch state whichever way the switch changes.
                PrefsHelper.putBoolean(AppKeys.currentScreenLockSound, isChecked);
            }
        });
    }

    private void initXiaomi() {
        xiaomiTotalLayout = (LinearLayout) findViewById(R.id.xiaomi_total_layout);
        xiaomiOpenWindowLayout = (RelativeLayout) findViewById(R.id.xiaomi_open_window_layout);
        xiaomiBootStartLayout = (RelativeLayout) findViewById(R.id.xiaomi_boot_start_layout);
        // Build.BRAND is lowercased before matching, so any casing of the brand matches. The
        // group's default visibility comes from the layout; this code only ever makes it visible,
        // and the listeners below are attached either way.
        if(Build.BRAND.toLowerCase().contains("xiaomi")){
            xiaomiTotalLayout.setVisibility(View.VISIBLE);
        }

            xiaomiOpenWindowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // AccessTipActivity is started 500 ms after the settings page opens. If
                        // opening the settings throws, the exception is printed and no tip is
                        // posted.
                        MiuiPermissionUtils.openFloatingWindowSettings(v);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessTipActivity.start(SetUpActivity.this, "openWindowAccess");
                            }
                        }, 500);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


            }
            });
        xiaomiBootStartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
                public void onClick(final View v) {
                    try {
                        // Same pattern as the floating-window row, passing the key
                        // "bootStartAccess" to AccessTipActivity.
                        MiuiPermissionUtils.openAutoStartSettings(SetUpActivity.this);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessTipActivity.start(SetUpActivity.this, "bootStartAccess");
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

            }
            });


    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes right after finish, so the hold/fade_out pair applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        if(startedFromBox){
            try
            {
                // The flag is cleared before launching. MainActivity is started through the
                // application context, which needs FLAG_ACTIVITY_NEW_TASK because that context is
                // not an activity.
                startedFromBox = false;
                Intent intent = new Intent(SetUpActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    private void initSecurity() {


        securityLayout = (RelativeLayout) findViewById(R.id.security_layout);
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both branches open a settings screen by explicit component and post a tip
                    // after 500 ms. Request code 0 is handled by neither case in onActivityResult,
                    // so the return is ignored.
                    if(Build.BRAND.toLowerCase().contains("xiaomi")){
                        Intent redirect=new Intent("/");
                        // On devices with the matched brand, the developer settings screen opens;
                        // elsewhere, the screen-lock type chooser opens.
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                        redirect.setComponent(comp);
                        startActivityForResult(redirect, 0);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessTipActivity.start(SetUpActivity.this, "developerOptionsAccess");
                            }
                        }, 500);

                    }else {
                        Intent redirect=new Intent("/");
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
                        redirect.setComponent(comp);
                        startActivityForResult(redirect, 0);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessTipActivity.start(SetUpActivity.this, "closeSysLockAccess");
                            }
                        }, 500);
                    }

                } catch (Exception e) {
                    // This fallback runs when an explicit component cannot be started. It opens
                    // the generic security settings and uses the same tip key as the non-brand
                    // branch.
                    Intent redirect=new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    startActivity(redirect);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccessTipActivity.start(SetUpActivity.this, "closeSysLockAccess");
                        }
                    }, 500);

                }
            }
        });

    }

    private void initVersion() {
         versionNumberLayout = (RelativeLayout) findViewById(R.id.version_number_layout);

        TextView versionNumberTextView = (TextView) findViewById(R.id.version_number);
        // The format argument is the version from TCommUtil prefixed with "v".
        String version = String.format(getResources().getString(R.string.version_information), "v"+TCommUtil.getVersion(this));
        // If the formatted string is empty, the text view keeps its layout text.
        if (!TextUtils.isEmpty(version))
            versionNumberTextView.setText(version);

        versionNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String url =  AppUtils.getMarketUri(SetUpActivity.this);

                // Unlike the rating row, nothing happens when the store app is absent, and no
                // toast follows a successful open.
                if (isPlayStoreInstalled()) {
                    if (AppUtils.openMarket(url, SetUpActivity.this)) {

                    }
                }
            }
        });
    }

    private void initViewSwitch() {
        viewSwitch = (SwitchButton) findViewById(R.id.switch_view);
        viewLayout = (RelativeLayout) findViewById(R.id.switch_layout);
        // lockerOpenKey defaults to true, so a fresh install shows the locker as on.
        boolean checked = PrefsHelper.getBoolean(AppKeys.lockerOpenKey, true);
        viewSwitch.setChecked(checked);
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the switch to the opposite of the stored value; it writes nothing itself,
                // leaving every state change to the listener below.
                boolean b = PrefsHelper.getBoolean(AppKeys.lockerOpenKey, true);
                viewSwitch.setCheckedAnimated(!b);
            }
        });



        viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A password type of -1 means no app-lock password is set; that decides below
                // whether turning off needs verification first.
                int currentAuthType = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1);
                int currentAuthId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);
                // Turning on writes true to both lockerOpenKey and applockerOpenKey, then stops
                // and restarts both services. Turning off either does the reverse at once when no
                // password type is set, or defers it to onActivityResult with request 101.
                if (isChecked) {
                    //打开广播
                    Intent intent = new Intent(AppKeys.lockerOpenKey);
                    sendBroadcast(intent);
                    PrefsHelper.putBoolean(AppKeys.lockerOpenKey, isChecked);
                    LockerService.stop(SetUpActivity.this);
                    LockerService.start(SetUpActivity.this);
                    PrefsHelper.putBoolean(AppKeys.applockerOpenKey, isChecked);
                    AppLockService.stopLockService(SetUpActivity.this);
                    AppLockService.startLockService(SetUpActivity.this);
                } else {
                    if (currentAuthType == -1) {
                        //关闭广播
                        Intent intent = new Intent(AppKeys.lockerOpenKey);
                        sendBroadcast(intent);
                        PrefsHelper.putBoolean(AppKeys.lockerOpenKey, isChecked);
                        LockerService.stop(SetUpActivity.this);
                        PrefsHelper.putBoolean(AppKeys.applockerOpenKey, isChecked);
                        AppLockService.stopLockService(SetUpActivity.this);
                    } else {
                        //弹出口令框;
                        AppLockPasswordDetailsActivity.start(
                                SetUpActivity.this,
                                currentAuthType,
                                true,
                                101,
                                currentAuthId,
                                false,
                                false);
                    }
                }

                //统计设置界面打开锁定服务按钮的使用情况
                try{
                    // Logs the new state as "true" or "false" for both branches, including the
                    // deferred off case before any password check. Any logging failure is
                    // swallowed, so it cannot affect the switch.
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("value", String.valueOf(isChecked));
                    EventLogger.logEventWithAttributes("LockServiceStatue", params);
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dismissReceiver);
    }


    /**
     * Its only effect is to dismiss the quick-start progress dialog; the action check ignores any
     * other intent delivered to it.
     */
    private class DismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppKeys.loadAppPackageComplete)) {
                dismissProgress();
            }
        }
    }

    /**
     * 显示进度对话框
     */
    protected void showProgress(String message){
        // Returns unchanged if a dialog is already up, so repeated quick-start clicks do not stack
        // dialogs. It also returns if the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()){
            return;
        }
        if (isFinishing()){
            return;
        }
        try{
            progressDialog = ProgressDialog.show(this, "", message);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            // The cancel listener is empty, so after a cancel progressDialog stays set; the next
            // showProgress sees isShowing false and replaces it.
            progressDialog.setCancelable(true);
        }catch (Exception ex){
            // Failures to show are reported to Crashlytics instead of being thrown.
            Crashlytics.logException(ex);
        }

    }

    /**
     * 取消进度对话框
     */
    protected void dismissProgress(){
        // Does nothing when no dialog is showing or when the activity is finishing.
        if (progressDialog == null || !progressDialog.isShowing()){
            return;
        }
        if (isFinishing()){
            return;
        }
        try{
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a fresh dialog.
            progressDialog = null;
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

}
