package com.brinedor.locker.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.view.parser.ThemeParser;
import com.brinedor.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemeDetailsActivityTest extends RobolectricHost {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        StubServers.start();
        // The lists as the number and pattern tabs leave them: the server's themes, then the app's.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/locker/password/applock_num_themes.json")), "UTF-8");
        AppLockThemeManager2 manager = AppLockThemeManager2.getInstance();
        manager.getRecentNumThemes().addAll(ThemeParser.parseThemes(null, new JSONObject(json)));
        manager.getRecentNumThemes().addAll(manager.getNumThemes());
        manager.getPatternThemes();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    private static AppLockThemeDetailsActivity open(int type, int themeId) {
        Intent intent = new Intent().putExtra("type", type).putExtra("themeId", themeId);
        AppLockThemeDetailsActivity activity = Robolectric.buildActivity(AppLockThemeDetailsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String button(AppLockThemeDetailsActivity activity) {
        return ((Button) activity.findViewById(R.id.btn_down_or_use)).getText().toString();
    }

    private static void use(AppLockThemeDetailsActivity activity) {
        activity.findViewById(R.id.btn_down_or_use).performClick();
    }

    @Test
    public void aServerNumberThemeIsDownloadedAndThenUsed() throws Exception {
        final AppLockThemeDetailsActivity activity = open(0, 10003);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.linearLayout)).getChildCount());
        assertEquals(activity.getString(R.string.download), button(activity));
        use(activity);
        assertEquals(activity.getString(R.string.downloading), button(activity));
        AppLockTestSupport.waitFor(() -> button(activity).equals(activity.getString(R.string.use_it)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.round_corner_progressbar).getVisibility());
        AppLockNumThemeInfo theme = AppLockThemeManager2.getInstance().findNumTheme(10003);
        assertEquals(0, theme.fromType);
        assertEquals("theme_10003_icon.jpg", theme.iconUrl);
        assertEquals(10003, theme.numberInfo.numberInfos.get(0).themeid);
        String folder = ThemeFileUtils.getThemeFilePath(AppLockNumThemeInfo.getFolderName(10003));
        assertTrue(new File(folder, theme.numberInfo.numberInfos.get(0).defaultbgfilePath).isFile());
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppKeys.passwordThemeDownloadDone, done.getAction());
        assertEquals(10003, done.getIntExtra("downloadThemeId", -1));

        use(activity); // no number password yet: the PIN is set on the password screen
        Intent setPin = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockPasswordDetailsActivity.class.getName(), setPin.getComponent().getClassName());
        assertEquals(0, setPin.getIntExtra("PASSWORD_STYLE_ID", -1));
        assertEquals(10003, setPin.getIntExtra("PASSWORD_SHOW_THEME_ID", -1));

        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 0);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
        use(activity); // a number password already: only the theme changes
        assertEquals(10003, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals(activity.getString(R.string.succ_use_pass_theme), ShadowToast.getTextOfLatestToast());
        assertTrue(PatternThemeDrawActivityTest.sentActions(app).contains(AppKeys.usePasswordThemeDone));
        assertTrue(PatternThemeDrawActivityTest.sentActions(app).contains(AppKeys.appLockWallpaperSuccess));
        assertTrue(new File(ThemeFileUtils.getThemeDir(), "wallpaper.jpg").isFile());
    }

    @Test
    public void aMissingThemeClosesTheScreenAndAFailedDownloadCanBeTriedAgain() throws Exception {
        assertTrue(open(0, 12345).isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final AppLockThemeDetailsActivity activity = open(0, 10003);
        use(activity);
        assertEquals(activity.getString(R.string.network_connect_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.download), button(activity));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AppLockThemeManager2.getInstance().findRecentNumTheme(10003).zipUrl += ".missing";
        use(activity);
        AppLockTestSupport.waitFor(() -> activity.findViewById(R.id.round_corner_progressbar).getVisibility() != View.VISIBLE);
        assertEquals(activity.getString(R.string.download), button(activity));
        assertFalse(AppLockThemeManager2.getInstance().hasNumTheme(10003));
    }

    @Test
    public void aPatternThemeIsAppliedThroughTheDrawScreenOrAtOnce() {
        AppLockThemeDetailsActivity activity = open(1, 20001);
        assertEquals(activity.getString(R.string.use_it), button(activity));
        use(activity); // no pattern password yet
        Intent draw = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatternThemeDrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(20001, draw.getIntExtra("PASSWORD_SHOW_THEME_ID", -1));

        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 20002);
        use(activity);
        assertEquals(20001, PrefsHelper.getInt2(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals(activity.getString(R.string.succ_use_pass_theme), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDiyStyleIsMadeFromAsManyPhotosAsItsTemplateHolds() {
        int[][] styles = {{30004, 9}, {30000, 10}};
        for (int[] style : styles) {
            AppLockThemeDetailsActivity activity = open(2, style[0]);
            assertEquals(activity.getString(R.string.make), button(activity));
            use(activity);
            Intent photos = shadowOf(activity).getNextStartedActivity();
            assertEquals(PasswordPhotoSelectorActivity.class.getName(), photos.getComponent().getClassName());
            assertEquals(style[1], photos.getIntExtra("SelectedComposeInfoImageCount", -1));
            assertEquals(style[0], photos.getIntExtra("SelectedStyleId", -1));
        }
    }
}
