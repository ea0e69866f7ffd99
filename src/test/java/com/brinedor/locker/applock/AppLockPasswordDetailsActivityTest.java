/*
 * AppLockPasswordDetailsActivity is driven through its intent extras (style, theme id, validate
 * mode, go-home) by tapping PINs on the number theme's pad. In set mode, a PIN entered twice is
 * stored with its type and theme. A toast and a theme broadcast follow, and ApplockActivity and
 * AppLockService start. A mismatch asks again for the confirmation only. Validate mode accepts
 * only the stored PIN's hash. Back goes to the home screen only when asked, and then turns
 * LockerApplication.enabled off.
 */
package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.*;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.prefs.*;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.lockscreen.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordDetailsActivityTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Theme statics are reset so a number theme chosen by another test does not leak in.
        PinPad.resetThemeStatics();
        app = RuntimeEnvironment.getApplication();
        // Drains every service start already queued, so later getNextStartedService checks see
        // only starts made by this test.
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    /**
     * Builds the activity from the four extras and idles the main looper, so work posted during
     * setup has run before any PIN is entered.
     */
    private Activity start(int style, int themeId, boolean validate, boolean goHome) {
        Intent intent = new Intent(app, AppLockPasswordDetailsActivity.class)
                .putExtra("PASSWORD_STYLE_ID", style).putExtra("PASSWORD_SHOW_THEME_ID", themeId)
                .putExtra("PASSWORD_VALIDATEMODE", validate).putExtra("IS_GO_HOME", goHome);
        Activity activity = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void enter(View root, int themeId, String pin) {
        // The pad is located through the number info of that theme id, so the id must match the
        // theme the screen actually shows.
        PinPad.enter(root, AppLockThemeStore.getInstance().findNumTheme(themeId).numberInfo, pin);
    }

    private static void enter(Activity activity, int themeId, String pin) {
        enter(activity.getWindow().getDecorView(), themeId, pin);
    }

    /**
     * True if any broadcast sent so far carries the usePasswordThemeDone action.
     */
    private boolean themeBroadcast() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (AppKeys.usePasswordThemeDone.equals(intent.getAction())) return true;
        }
        return false;
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void aPasswordSetTwiceIsTheOneTheLockAccepts() {
        Activity activity = start(0, 10001, false, false);
        enter(activity, 10001, "3690");
        enter(activity, 10001, "3690");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The -1 defaults make a missing write fail rather than match a default value.
        assertEquals(0, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1));
        assertEquals(10001, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals(app.getString(R.string.set_number_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(themeBroadcast());
        // getNextStartedActivity and getNextStartedService each take the next queued start, so
        // each start is checked once.
        assertEquals(ApplockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The lock overlay, built as the service builds it, accepts the new password only.
        final List<Boolean> results = new ArrayList<>();
        AppLockView lock = new AppLockView(app);
        lock.setAppLockerViewListener(new AppLockView.AppLockViewListener() {
            // Results are kept in call order; onExit adds null so its place in the list shows.
            public void onPasswordResult(boolean ok) { results.add(ok); }
            public void onExit(boolean exit) { results.add(null); }
        });
        // Measured and laid out at 480 by 800 so the pad's keys have positions for the taps.
        lock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 480, 800);
        // A wrong PIN reports nothing, not even false, so results stays empty.
        enter(lock, 10001, "3609");
        assertTrue(results.isEmpty());
        enter(lock, 10001, "3690");
        // The right PIN gives onPasswordResult(true) and then onExit.
        assertEquals("[true, null]", results.toString());
        // Unregistering from the default EventBus keeps this view from receiving events in later
        // tests.
        EventBus.getDefault().unregister(lock);
    }

    @Test
    public void aMismatchAsksOnlyForTheConfirmationAgain() {
        // These two values match the test's closing comment: the same theme, with the first set-up
        // already over.
        PrefsHelper.putBoolean(AppKeys.needGoLock, false);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
        Activity activity = start(0, 10000, false, false);
        enter(activity, 10000, "1111");
        // A differing second PIN leaves the screen open and stores nothing, and the tip asks for
        // the entry again.
        enter(activity, 10000, "2222");
        assertFalse(activity.isFinishing());
        assertEquals("", PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        assertEquals(app.getString(R.string.dipassword_enter_again), tip(activity));
        // Only the confirmation is re-entered: one more 1111 matches the first entry and finishes
        // the screen, storing the PASSWORD_KEY hash of 1111.
        enter(activity, 10000, "1111");
        assertTrue(activity.isFinishing());
        assertEquals(PasswordHasher.hash(LockerKeyStore.getKey("PASSWORD_KEY"), "1111"),
                PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
        // Same theme, and the first set-up is over: no theme broadcast, no app list, no restart.
        assertFalse(themeBroadcast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void validateModeLetsOnlyTheStoredPasswordThrough() {
        // The stored value is built the same way the screen builds its hash; 0258 uses the same
        // digits in another order and is refused.
        PrefsHelper.putString(AppKeys.appLockCurrentPassword, PasswordHasher.hash(LockerKeyStore.getKey("PASSWORD_KEY"), "8520"));
        Activity activity = start(0, 10002, true, false);
        enter(activity, 10002, "0258");
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.draw_password_unsuccess), tip(activity));
        enter(activity, 10002, "8520");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A theme no longer held still opens the check screen, in either style, and back leaves it.
        for (int style = 0; style <= 1; style++) {
            // Theme 19999 is not held, yet in both styles the screen opens without finishing, and
            // back finishes it.
            Activity unknown = start(style, 19999, true, false);
            assertFalse(unknown.isFinishing());
            unknown.onBackPressed();
            assertTrue(unknown.isFinishing());
        }
    }

    @Test
    public void backLeavesValidateModeForHomeOnlyWhenAsked() {
        // Without IS_GO_HOME, back finishes the screen, starts nothing and leaves enabled true.
        Activity plain = start(0, 10000, true, false);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(LockerApplication.enabled);

        Activity home = start(0, 10000, true, true);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // With IS_GO_HOME, back starts an intent in the home category and sets enabled false; the
        // static flag is put back to true so other tests start from it.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(LockerApplication.enabled);
        LockerApplication.enabled = true;
    }
}
