/*
 * Tests the notification settings screen, where switches depend on each other and on notification
 * listener access. Message notifications need access, screen brightness needs message
 * notifications, and pocket mode needs brightness. Turning one off clears the ones that depend on
 * it. Each switch is checked both on screen and in its stored preference. The remaining tests
 * cover the app-list progress dialog and the brightness time range, which is stored as two-digit
 * hour and minute strings.
 */
package com.brinedor.locker.activity;

import static com.brinedor.locker.Screens.click;
import static com.brinedor.locker.Screens.idle;
import static com.brinedor.locker.Screens.name;
import static com.brinedor.locker.Screens.notificationAccess;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.borax12.materialdaterangepicker.TimePickerDialog;
import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.notification.reminder.SelectAppActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.lockscreen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationSetActivityTest extends RobolectricHost {

    private ActivityController<NotificationSetActivity> controller;
    private NotificationSetActivity activity;

    private void open() {
        controller = Robolectric.buildActivity(NotificationSetActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void revokeAccess() {
        notificationAccess(false); // the support library caches the granted list across tests
    }

    private static boolean pref(String key) {
        // Missing keys read as false, so an untouched setting counts as off.
        return PrefsHelper.getBoolean(key, false);
    }

    private boolean checked(int id) {
        return ((SwitchButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void messageNotificationsNeedListenerAccess() {
        notificationAccess(false);
        // The preference is stored as on, yet the screen must override it when access is absent.
        PrefsHelper.putBoolean(AppKeys.messageNotificationState, true);
        open();
        assertFalse("forced off without access", checked(R.id.notification_switch_view));
        assertFalse(pref(AppKeys.messageNotificationState));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", click(activity, R.id.notification_layout).getAction());
        // Opening the settings does not turn the setting on by itself; only coming back with
        // access granted does.
        assertFalse(pref(AppKeys.messageNotificationState));

        notificationAccess(true);
        // The resume after an access change syncs the switch and the preference in both
        // directions, as the revoke that follows shows.
        controller.pause().resume();
        assertTrue(checked(R.id.notification_switch_view));
        assertTrue(pref(AppKeys.messageNotificationState));
        notificationAccess(false);
        controller.pause().resume();
        assertFalse(checked(R.id.notification_switch_view));
        assertFalse(pref(AppKeys.messageNotificationState));
    }

    @Test
    public void brightnessNeedsNotificationsAndPocketModeNeedsBrightness() {
        notificationAccess(true);
        open();
        // Both clicks are refused while their prerequisite is off. Each shows its own toast, and
        // nothing is stored.
        click(activity, R.id.pocket_mode_layout);
        assertEquals(activity.getString(R.string.pocket_mode_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(pref(AppKeys.pocketMode));
        click(activity, R.id.screen_bright_layout);
        assertEquals(activity.getString(R.string.open_notification_first), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(R.id.screen_bright_view));

        click(activity, R.id.notification_layout);
        assertTrue(pref(AppKeys.messageNotificationState));
        click(activity, R.id.screen_bright_layout);
        assertTrue(pref(AppKeys.autoScreenBrightState));
        // Turning brightness on opens a dialog whose positive button leads to the system display
        // settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("android.settings.DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, R.id.pocket_mode_layout);
        assertTrue(pref(AppKeys.pocketMode));

        // Turning message notifications off cascades: brightness and pocket mode are cleared too,
        // and so is the pocket mode switch view.
        click(activity, R.id.notification_layout);
        assertFalse(pref(AppKeys.messageNotificationState));
        assertFalse(pref(AppKeys.autoScreenBrightState));
        assertFalse(pref(AppKeys.pocketMode));
        assertFalse(checked(R.id.pocket_mode_view));
    }

    @Test
    public void selectAppsShowsProgressUntilTheListHasLoaded() {
        open();
        assertEquals(SelectAppActivity.class.getName(), name(click(activity, R.id.setting_notification_layout)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The progress dialog closes on the loadAppPackageComplete broadcast, not on the launch of
        // SelectAppActivity.
        activity.sendBroadcast(new Intent(AppKeys.loadAppPackageComplete));
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTimeRangeIsShownAndStoredAsHoursAndMinutes() {
        open();
        TextView range = activity.findViewById(R.id.float_time_text);
        // With nothing stored, the range shows its default of 07:00 to 22:00.
        assertEquals("07:00 - 22:00", range.getText().toString());
        click(activity, R.id.screen_bright_time_layout);
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // The start and end TimePickers are found by position, at children 1 and 3 of the dialog
        // view's first child.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(7);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(5);
        ((TimePicker) pickers.getChildAt(3)).setCurrentHour(22);
        ((TimePicker) pickers.getChildAt(3)).setCurrentMinute(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Setting only the start minute to 5 shows that hour and minute are each zero-padded to
        // two digits, so 7 and 5 become 07:05.
        assertEquals("07:05", PrefsHelper.getString("AutoScreenBrightTimeStart", ""));
        assertEquals("22:00", PrefsHelper.getString("AutoScreenBrightTimeStop", ""));
        assertEquals("07:05 - 22:00", range.getText().toString());
        assertEquals(Color.WHITE, range.getCurrentTextColor());
    }
}
