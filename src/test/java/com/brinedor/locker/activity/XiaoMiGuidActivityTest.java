/*
 * Taps each row of XiaoMiGuidActivity through the Screens helpers and checks the intent it starts.
 * The rows open notification-listener settings, an auto-start management activity and a
 * security-center package, and the last two also record a tip key that tip() reads. The bottom
 * link starts MainActivity and finishes the screen.
 */
package com.brinedor.locker.activity;

import static com.brinedor.locker.Screens.click;
import static com.brinedor.locker.Screens.name;
import static com.brinedor.locker.Screens.tip;
import static org.junit.Assert.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiGuidActivityTest extends RobolectricHost {

    @Test
    public void rowsOpenTheirSettingsAndTipsAndTheLinkGoesHome() {
        XiaoMiGuidActivity activity = Robolectric.buildActivity(XiaoMiGuidActivity.class).setup().get();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", click(activity, R.id.rel_set_Notification).getAction());
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", name(click(activity, R.id.rel_auto_start)));
        // tip() reads the tip left by the click just before it, so each tip check must follow its
        // own click.
        assertEquals("bootStartAccess", tip(activity));
        assertEquals("com.miui.securitycenter", click(activity, R.id.rel_open_window).getComponent().getPackageName());
        assertEquals("openWindowAccess", tip(activity));
        assertEquals(MainActivity.class.getName(), name(click(activity, R.id.txt_go_covermain)));
        assertTrue(activity.isFinishing());
    }
}
