package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordDetailsActivityTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        PinPad.resetThemeStatics();
        app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    private Activity start(int style, int themeId, boolean validate, boolean goHome) {
        Intent intent = new Intent(app, AppLockPasswordDetailsActivity.class)
                .putExtra("PASSWORD_STYLE_ID", style).putExtra("PASSWORD_SHOW_THEME_ID", themeId)
                .putExtra("PASSWORD_VALIDATEMODE", validate).putExtra("IS_GO_HOME", goHome);
        Activity activity = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static AppLockNumberViewInfo pad(int themeId) {
        return AppLockThemeManager2.getInstance().findNumTheme(themeId).numberInfo;
    }

    private static void enter(Activity activity, int themeId, String pin) {
        PinPad.enter(activity.getWindow().getDecorView(), pad(themeId), pin);
    }

    @Test
    public void aPasswordSetTwiceIsTheOneTheLockAccepts() {
        Activity activity = start(0, 10001, false, false);
        enter(activity, 10001, "3690");
        enter(activity, 10001, "3690");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordType, -1));
        assertEquals(10001, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals("Number password set", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcast(AppKeys.usePasswordThemeDone));
        assertEquals(ApplockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PrefsHelper.getBoolean2(AppKeys.applockerOpenKey, false));

        // The lock overlay, built as the service builds it, accepts the new password only.
        final List<Boolean> results = new ArrayList<>();
        AppLockView lock = new AppLockView(app);
        lock.setAppLockerViewListener(new AppLockView.AppLockViewListener() {
            public void onPasswordResult(boolean ok) { results.add(ok); }
            public void onExit(boolean exit) { results.add(null); }
        });
        lock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 480, 800);
        PinPad.enter(lock, pad(10001), "3609");
        assertTrue(results.isEmpty());
        PinPad.enter(lock, pad(10001), "3690");
        assertEquals(true, results.get(0));
        assertNull(results.get(1));
    }

    @Test
    public void aMismatchAsksOnlyForTheConfirmationAgain() {
        PrefsHelper.putBoolean(AppKeys.needGoLock, false);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
        Activity activity = start(0, 10000, false, false);
        enter(activity, 10000, "1111");
        enter(activity, 10000, "2222");
        assertFalse(activity.isFinishing());
        assertEquals("", PrefsHelper.getString2(AppKeys.appLockCurrentPassword, ""));
        assertEquals(app.getString(com.brinedor.lockscreen.R.string.dipassword_enter_again),
                ((TextView) activity.findViewById(com.brinedor.lockscreen.R.id.tv_tips)).getText().toString());
        enter(activity, 10000, "1111");
        assertTrue(activity.isFinishing());
        assertEquals(PasswordHasher.hash(LockerKeyStore.getKey("PASSWORD_KEY"), "1111"),
                PrefsHelper.getString2(AppKeys.appLockCurrentPassword, ""));
        // Same theme, and the first set-up is over: no theme broadcast, no app list, no restart.
        assertFalse(broadcast(AppKeys.usePasswordThemeDone));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void patternThemesAreDrawnOnTheirOwnScreens() {
        Activity pattern = start(1, 20001, false, false);
        assertTrue(pattern.isFinishing());
        assertEquals(PatternThemeDrawActivity.class.getName(),
                shadowOf(pattern).getNextStartedActivity().getComponent().getClassName());
        Activity photo = start(2, 30004, false, false);
        assertTrue(photo.isFinishing());
        assertEquals(DIYPatternThemeDrawActivity.class.getName(),
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void validateModeLetsOnlyTheStoredPasswordThrough() {
        PrefsHelper.putString(AppKeys.appLockCurrentPassword,
                PasswordHasher.hash(LockerKeyStore.getKey("PASSWORD_KEY"), "8520"));
        Activity activity = start(0, 10002, true, false);
        enter(activity, 10002, "0258");
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(com.brinedor.lockscreen.R.string.draw_password_unsuccess),
                ((TextView) activity.findViewById(com.brinedor.lockscreen.R.id.tv_tips)).getText().toString());
        enter(activity, 10002, "8520");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backLeavesValidateModeForHomeOnlyWhenAsked() {
        Activity plain = start(0, 10000, true, false);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(LockerApplication.enabled);

        Activity home = start(0, 10000, true, true);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(LockerApplication.enabled);
        LockerApplication.enabled = true;
    }
}
