/*
 * Drives the launcher's entry activity and checks where it sends the user. With no GuidePage flag
 * stored, it starts the guide, finishes, and starts nothing later. With the flag set, it writes
 * theme defaults at once and starts MainActivity only after about a second. setUp pauses the
 * Choreographer, so frames, and with them the splash timer's animation, advance only through
 * runFor. Each test reads back the "sysconfig" preferences the activity writes.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.*;
import android.widget.ListView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends RobolectricHost {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Frames come only as the test moves the clock; the timer's animation counts them (16 ms
        // each), so the 1 s can be watched even when a background retry's sleep moves the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Uses the same file name and mode 0 the tests read after launch, so a value committed
        // here before launch() is what the activity sees.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sysconfig", 0);
    }

    /** Moves the clock frame by frame (the timer is an animation, driven by frames). */
    private void runFor(long millis) {
        // Steps in 16 ms frames to match setFrameDelay. runFor(500) runs 32 frames (t = 0 to 496),
        // which is 512 ms, so a call can overshoot by up to one frame; the 500 + 700 split later
        // stays clear of the 1 s edge either way.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms the manifest still makes SplashActivity the launcher entry, so the tests start
        // it with the same intent the home screen would use.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchOpensTheGuideWithoutTheTimerAndTheDefaultThemeIsInUse() {
        SplashActivity splash = launch();

        // getNextStartedActivity removes the intent from the queue, so the null check after 2 s of
        // frames proves nothing else was started.
        assertEquals(GuideIntroduceActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        runFor(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The flag is written only on the timer path, so its absence shows the timer never fired.
        assertFalse(prefs.contains("FirstInstallXiaoMiGuid"));
        assertEquals(0, prefs.getInt("CurrentThemeType", -1));
        // The Themes screen marks theme 0, the one the lock screen draws, as in use.
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // Runs a few frames so the list has rows to read.
        runFor(100);
        // Each list row is a ViewGroup of theme cells. Cell 0 is theme 0 and must show the in-use
        // mark; cell 1 must keep it hidden.
        ViewGroup firstRow = (ViewGroup) ((ListView) themes.findViewById(R.id.theme_simple_list_view)).getChildAt(0);
        assertEquals(View.VISIBLE, firstRow.getChildAt(0).findViewById(R.id.img_use).getVisibility());
        assertEquals(View.GONE, firstRow.getChildAt(1).findViewById(R.id.img_use).getVisibility());
    }

    @Test
    public void laterLaunchStoresThemeDefaultsAndOpensMainAfterOneSecond() {
        prefs.edit().putBoolean("GuidePage", true).commit();
        SplashActivity splash = launch();

        assertEquals(0, prefs.getInt("CurrentThemeID", -1));
        assertEquals(0, prefs.getInt("CurrentThemeType", -1));
        runFor(500);
        // peek rather than get leaves the queue untouched for the check after 700 more ms, which
        // is 1200 ms in all and past the 1 s timer.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        runFor(700);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("FirstInstallXiaoMiGuid", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedThemeIsKept() {
        // Non-default values show that launch writes defaults only when the keys are absent and
        // never overwrites stored ones.
        prefs.edit().putBoolean("GuidePage", true).putInt("CurrentThemeID", 5).putInt("CurrentThemeType", 1).commit();
        launch();
        assertEquals(5, prefs.getInt("CurrentThemeID", -1));
        assertEquals(1, prefs.getInt("CurrentThemeType", -1));
    }
}
