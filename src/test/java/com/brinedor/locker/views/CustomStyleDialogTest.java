/*
 * Checks the dialog that NotificationSetActivity shows when the auto-brightness row is tapped. The
 * title and message come from app strings. The positive button opens the system display settings
 * and closes the dialog.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomStyleDialogTest extends RobolectricHost {

    @Test
    public void turningOnAutoBrightnessAsksAndGoesToTheDisplaySettings() {
        // Both values are set before the activity is built. Its setup then sees the app's
        // notification listener listed in the standard secure setting and message notifications
        // switched on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "com.brinedor.lockscreen/com.brinedor.locker.service.LockerNotificationService");
        PrefsHelper.putBoolean(AppKeys.messageNotificationState, true);
        NotificationSetActivity activity = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();
        activity.findViewById(R.id.screen_bright_layout).performClick();

        // ShadowDialog tracks the last dialog shown, which must be a CustomStyleDialog that is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomStyleDialog && dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(R.id.title);
        // The title is visible and reads the tip string, and the message reads the auto-brightness
        // tip.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(activity.getString(R.string.tip), title.getText().toString());
        assertEquals(activity.getString(R.string.open_auto_screen_bright_tip),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.findViewById(R.id.positiveButton).performClick();
        // The positive button starts DISPLAY_SETTINGS by action only, then dismisses the dialog.
        assertEquals("android.settings.DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }
}
