/*
 * Checks that the rating dialog appears on the fourth opening of MainActivity and animates its
 * stars, and that its rate button closes it and opens this app's store page. The stored open count
 * is set one short of the trigger. A store package is installed so that an app exists to handle
 * the store link.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiveRateDialogTest extends RobolectricHost {

    /** The stars light up in an endless loop: frames run only as the test moves the clock. */
    @Before
    public void frameByFrame() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void theFourthOpenOfTheMainScreenAsksForARatingAndRateOpensTheStore() {
        // Three earlier opens are recorded, so building MainActivity makes this the fourth.
        PrefsHelper.putInt(AppKeys.openMainActivityNumber, 3);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FiveRateDialog && dialog.isShowing());
        // 30 frames of 20 ms, 600 ms of animation in all, are enough to light the first star gold.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(R.drawable.star_gold, shadowOf(dialog.findViewById(R.id.img_star1).getBackground()).getCreatedFromResId());

        dialog.findViewById(R.id.btn_rate).performClick();
        assertFalse(dialog.isShowing());
        // Other activities may have been started first, so intents are skipped until the first
        // ACTION_VIEW.
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(started.getAction()));
        assertEquals("market://details?id=" + main.getPackageName(), started.getDataString());
    }
}
