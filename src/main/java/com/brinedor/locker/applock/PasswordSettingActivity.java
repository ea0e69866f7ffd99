/*
 * Builds a settings screen with a toolbar back arrow and a single switch. The switch reads the
 * vibration preference once and writes it on every toggle, so there is no separate save step.
 */
package com.brinedor.locker.applock;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.brinedor.locker.activity.CommAppCompatLockActivity;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

/**
 * Password options: whether the key pads and pattern views vibrate on touch
 * ("ApplockPasswordVibrate", on by default).
 */
public class PasswordSettingActivity extends CommAppCompatLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);

        // setSupportActionBar must come before the getSupportActionBar() calls below so that they
        // configure this toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.password_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SwitchCompat vibrateSwitch = (SwitchCompat) findViewById(R.id.switch_vibrate);
        // true is the fallback when the key has never been written, so the switch starts on until
        // the user turns it off.
        vibrateSwitch.setChecked(PrefsHelper.getBoolean("ApplockPasswordVibrate", true));
        // The listener is attached after setChecked, so loading the saved value does not write it
        // back; only user toggles reach putBoolean.
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean("ApplockPasswordVibrate", isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
