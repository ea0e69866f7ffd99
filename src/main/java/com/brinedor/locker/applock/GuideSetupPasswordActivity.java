/*
 * Shows a guide screen with one button; tapping it opens the password details screen and closes
 * the guide.
 */
package com.brinedor.locker.applock;

import android.os.Bundle;
import android.view.View;

import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.lockscreen.R;

/**
 * First step of the app lock: says what it does and sets a first password on the built-in number
 * theme 10000. Saving it opens the app list and starts the lock service (NeedGoLock).
 */
public class GuideSetupPasswordActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_setup_password);
        findViewById(R.id.btn_set_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockPasswordDetailsActivity.start(GuideSetupPasswordActivity.this, 0, false, 1, 10000, false, false);
                // Calling finish() right after the start means back from the details screen never
                // returns to this guide.
                finish();
            }
        });
    }
}
