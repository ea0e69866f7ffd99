/*
 * Guides the user to grant notification access, or lets them skip straight to ThemesActivity. The
 * set button opens the system settings and then layers a tip over them. onResume checks access
 * each time this screen returns to the foreground and moves on once it is granted.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinedor.locker.Utils.AppCounter;
import com.brinedor.lockscreen.R;

public class NotificationGuidActivity extends FullscreenActivity {
    private TextView coverButton;
    private TextView setButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_guid);

        setupSetButton();
        setupCoverButton();
    }

    private void setupCoverButton() {
        coverButton = (TextView)findViewById(R.id.txt_go_covermain);
        coverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping setup also finishes this screen, so Back from themes does not return
                // here.
                startActivity(new Intent(getApplicationContext(), ThemesActivity.class));
                finish();
            }
        });
    }

    private void setupSetButton() {
        setButton = (TextView)findViewById(R.id.txt_go_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppCounter.openNotificationAccessSettings(NotificationGuidActivity.this);

                // The 500 ms delay lets the settings screen open first, so the tip appears on top
                // of it rather than beneath it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessTipActivity.start(NotificationGuidActivity.this, "notificationAccess");
                    }
                },500);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first resume and after returning from settings; once access is granted, the
        // user moves on to themes and this guide closes.
        if (AppCounter.hasNotificationAccess(this)) {
            startActivity(new Intent(getApplicationContext(), ThemesActivity.class));
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
