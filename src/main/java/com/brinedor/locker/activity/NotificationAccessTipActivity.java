/*
 * Shows a tip asking the user to allow notification reading, with the app name filled into the
 * message, and closes on the confirm button or on any touch that reaches the activity.
 */
package com.brinedor.locker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class NotificationAccessTipActivity extends FullscreenActivity {

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_access_tip);

        confirmButton = (Button)findViewById(R.id.btn_guide_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tipsView = (TextView)findViewById(R.id.txt_tips);

        // The string resource is a format pattern whose placeholder receives the app name.
        String tips = String.format(getResources().getString(R.string.select_accept_read_notify), getResources().getString(R.string.my_app_name));

        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that no child view consumes finishes the tip, so tapping anywhere outside the
        // button dismisses it.
        finish();
        return super.onTouchEvent(event);
    }
}
