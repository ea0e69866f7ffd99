/*
 * Starts a screen that is allowed over the lock screen, opens either the alarm list or a still
 * camera, then finishes at once, so it never stays on screen. Callers pick the target with launch
 * and a mode constant. The mode travels as an int extra, and onCreate reads it back. In drag-up
 * mode the keyguard decides which camera opens: when the keyguard is secure and the platform has
 * the secure camera action, that action is used.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.WindowManager;

/**
 * Opens a screen over the lock screen, then closes: the still camera when the lock screen is
 * dragged up, the alarm clock when an alarm rings so it can be snoozed or stopped.
 */
public class CameraActivity extends Activity {

    public static final int MODE_ALARM = 1;
    public static final int MODE_DRAG_UP = 2;

    private static final String EXTRA_MODE = "mode";

    /**
     * NEW_TASK is added because callers start it from the lock screen's service context.
     */
    public static void launch(Context context, int mode) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        // Without NEW_TASK, starting an activity from a context that is not an activity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before starting the target, so this activity can sit above the keyguard while it
        // hands off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Intent target;
        // A missing extra counts as drag-up, so any mode other than MODE_ALARM opens the camera.
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_DRAG_UP) == MODE_ALARM) {
            target = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        } else {
            // Behind a secure system keyguard only the secure camera may open, which keeps the
            // owner's other photos out of reach.
            KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // The version check comes first because the secure camera action only exists from that
            // level on. Older devices and a missing keyguard service both fall back to the plain
            // camera.
            boolean secure = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && keyguard != null && keyguard.isKeyguardSecure();
            target = new Intent(secure ? MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE
                    : MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        }
        // With no app to handle the action, the error is only logged and the activity still
        // closes.
        try {
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Runs whether or not the start succeeded, so this activity never lingers as a blank
        // screen.
        finish();
    }
}
