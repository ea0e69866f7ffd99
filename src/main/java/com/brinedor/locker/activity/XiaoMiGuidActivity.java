/*
 * Guide screen that shows three settings shortcuts and a link to the main screen over a blurred
 * wallpaper background. The floating-window and auto-start rows open the matching system settings
 * through MiuiPermissionUtils and, 500 ms later, start AccessTipActivity with a key naming the
 * access to explain. The notification row opens notification access settings through AppCounter,
 * and the bottom text starts MainActivity and finishes the guide.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.Utils.AppCounter;
import com.brinedor.locker.Utils.MiuiPermissionUtils;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockscreen.R;

public class XiaoMiGuidActivity extends FullscreenActivity {
    private RelativeLayout notificationItem;
    private RelativeLayout autoStartItem;
    private RelativeLayout openWindowItem;
    private TextView goToMainText;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_xiaomi_guid);
        WallPaperBlurView blurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        // Redraws the blurred wallpaper behind the guide before the rows are wired.
        blurView.refreshWallpaper();
        initOpenWindowItem();
        initAutoStartItem();
        initNotificationItem();
        initGoToMainText();
    }

    private void initNotificationItem() {
        notificationItem = (RelativeLayout) findViewById(R.id.rel_set_Notification);
        notificationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCounter.openNotificationAccessSettings(XiaoMiGuidActivity.this);
            }
        });
    }

    private void initAutoStartItem() {
        autoStartItem = (RelativeLayout) findViewById(R.id.rel_auto_start);
        autoStartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MiuiPermissionUtils.openAutoStartSettings(XiaoMiGuidActivity.this);

                    // This line is reached only if opening the settings succeeded; a throw there
                    // skips the tip, and the exception is printed, not rethrown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The "bootStartAccess" key tells AccessTipActivity which permission
                            // tip to show.
                            AccessTipActivity.start(XiaoMiGuidActivity.this,"bootStartAccess");

                        }
                    },500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initOpenWindowItem() {
        openWindowItem = (RelativeLayout) findViewById(R.id.rel_open_window);
        openWindowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Takes the clicked view rather than the activity.
                    MiuiPermissionUtils.openFloatingWindowSettings(v);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same flow as the auto-start row, but with the "openWindowAccess"
                            // key.
                            AccessTipActivity.start(XiaoMiGuidActivity.this,"openWindowAccess");

                        }
                    },500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initGoToMainText() {
        goToMainText = (TextView) findViewById(R.id.txt_go_covermain);
        goToMainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                // Finishing after the start takes the guide off the back stack, so back from
                // MainActivity does not return to it.
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
