/*
 * Checks the notification-access guide. Without access it stays open, and its go-set button opens
 * the listener settings along with the matching tip. Once access is granted, a resume sends it on
 * to ThemesActivity and finishes it. The skip button does the same straight away.
 */
package com.brinedor.locker.activity;

import static com.brinedor.locker.Screens.click;
import static com.brinedor.locker.Screens.name;
import static com.brinedor.locker.Screens.notificationAccess;
import static com.brinedor.locker.Screens.tip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationGuidActivityTest extends RobolectricHost {

    @Test
    public void opensAccessSettingsWithItsTipAndMovesOnToThemes() {
        notificationAccess(false);
        ActivityController<NotificationGuidActivity> controller = Robolectric.buildActivity(NotificationGuidActivity.class).setup();
        NotificationGuidActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", click(activity, R.id.txt_go_set).getAction());
        assertEquals("notificationAccess", tip(activity));

        notificationAccess(true);
        // The access change is only picked up after a pause and resume cycle.
        controller.pause().resume();
        assertEquals(ThemesActivity.class.getName(), name(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());

        // Access is still granted here, so the activity is only created, not resumed. That tests
        // the covermain button apart from the automatic forward.
        activity = Robolectric.buildActivity(NotificationGuidActivity.class).create().get();
        assertEquals(ThemesActivity.class.getName(), name(click(activity, R.id.txt_go_covermain)));
        assertTrue(activity.isFinishing());
        notificationAccess(false); // the support library caches the granted list across tests
    }
}
