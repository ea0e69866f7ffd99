/*
 * Robolectric tests drive the theme details screen through its one action button for number,
 * pattern and DIY themes. They check the button label, the download, the screen it starts, the
 * stored prefs and the broadcasts. setUp fills the theme store's recent number list from the stub
 * server's theme JSON followed by the built-in number themes, and touches the pattern list. The
 * screen can then find ids such as 10003 and 20001. The stub server runs for each test and is
 * stopped afterwards.
 */
package com.brinedor.locker.applock;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.view.parser.ThemeParser;
import com.brinedor.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemeDetailsActivityTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        StubServers.start();
        // The lists as the number and pattern tabs leave them.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/locker/password/applock_num_themes.json")), "UTF-8");
        AppLockThemeStore manager = AppLockThemeStore.getInstance();
        // The server's number themes go into the recent list first, parsed from the same JSON file
        // the stub server serves. Their zip URLs therefore point at downloads the stub can answer.
        manager.getRecentNumThemes().addAll(ThemeParser.parseThemes(null, new JSONObject(json)));
        // The built-in number themes are appended after the server entries, so the recent list
        // holds both kinds as the tabs would leave it.
        manager.getRecentNumThemes().addAll(manager.getNumThemes());
        // The returned list is ignored; only the call matters here, made before any test opens a
        // pattern theme.
        manager.getPatternThemes();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /**
     * The tests use type 0 for number themes, 1 for pattern themes and 2 for DIY styles. setup()
     * runs the activity through create, start and resume, so the button exists and has its label.
     */
    private static AppLockThemeDetailsActivity open(int type, int themeId) {
        Intent intent = new Intent().putExtra("type", type).putExtra("themeId", themeId);
        return Robolectric.buildActivity(AppLockThemeDetailsActivity.class, intent).setup().get();
    }

    private static String button(AppLockThemeDetailsActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.btn_down_or_use);
    }

    private static void use(AppLockThemeDetailsActivity activity) {
        activity.findViewById(R.id.btn_down_or_use).performClick();
    }

    @Test
    public void aServerNumberThemeIsDownloadedAndThenUsed() throws Exception {
        // Theme 10003 comes only from the server JSON and is not installed, so the button offers a
        // download.
        AppLockThemeDetailsActivity activity = open(0, 10003);
        assertEquals(str(R.string.download), button(activity));
        use(activity);
        // The label changes to downloading as soon as the button is clicked, before the download
        // finishes.
        assertEquals(str(R.string.downloading), button(activity));
        // The download runs in the background, so the test polls until the label turns to use-it.
        waitFor(() -> button(activity).equals(str(R.string.use_it)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.round_corner_progressbar).getVisibility());
        // Once downloaded, the theme is found among the installed number themes, not only in the
        // recent list.
        AppLockNumThemeInfo theme = AppLockThemeStore.getInstance().findNumTheme(10003);
        assertEquals("theme_10003_icon.jpg", theme.iconUrl);
        assertEquals(10003, theme.numberInfo.numberInfos.get(0).themeid);
        String folder = ThemeFileUtils.getThemeFilePath(AppLockNumThemeInfo.getFolderName(10003));
        // The theme's default background file must exist inside its extracted theme folder.
        assertTrue(new File(folder, theme.numberInfo.numberInfos.get(0).defaultbgfilePath).isFile());
        // The index comes from the size of sent(), which picks the last broadcast; that should be
        // the download-done notice.
        Intent done = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(sent().size() - 1);
        assertEquals(10003, done.getIntExtra("downloadThemeId", -1));
        assertEquals(AppKeys.passwordThemeDownloadDone, done.getAction());

        use(activity); // no number password yet: the PIN is set on the password screen
        // started() returns the next activity the screen launched.
        Intent setPin = started();
        assertEquals(AppLockPasswordDetailsActivity.class.getName(), setPin.getComponent().getClassName());
        // Style id 0 matches the number type the screen was opened with.
        assertEquals(0, setPin.getIntExtra("PASSWORD_STYLE_ID", -1));
        assertEquals(10003, setPin.getIntExtra("PASSWORD_SHOW_THEME_ID", -1));

        // With a number password already stored on theme 10000, the next click should apply the
        // theme directly.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 0);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
        use(activity); // a number password already: only the theme changes
        assertEquals(10003, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals(str(R.string.succ_use_pass_theme), ShadowToast.getTextOfLatestToast());
        assertTrue(sent().contains(AppKeys.usePasswordThemeDone));
        assertTrue(sent().contains(AppKeys.appLockWallpaperSuccess));
        // Using the theme also writes the shared wallpaper file into the theme directory.
        assertTrue(new File(ThemeFileUtils.getThemeDir(), "wallpaper.jpg").isFile());
    }

    @Test
    public void aMissingThemeClosesTheScreenAndAFailedDownloadLeavesItToDownload() throws Exception {
        // 12345 is in no list, so the screen finishes during setup.
        assertTrue(open(0, 12345).isFinishing());

        AppLockThemeDetailsActivity activity = open(0, 10003);
        // Appending to the recent entry's zip URL makes the stub server fail the download.
        AppLockThemeStore.getInstance().findRecentNumTheme(10003).zipUrl += ".missing";
        use(activity);
        // Waiting on the progress bar rather than the label, because a failed download may not
        // change the label.
        waitFor(() -> activity.findViewById(R.id.round_corner_progressbar).getVisibility() != View.VISIBLE);
        assertEquals(str(R.string.download), button(activity));
        // A failed download adds nothing to the installed number themes.
        assertFalse(AppLockThemeStore.getInstance().hasNumTheme(10003));
    }

    @Test
    public void aPatternThemeIsAppliedThroughTheDrawScreenOrAtOnce() {
        // 20001 is a built-in pattern theme, so there is nothing to download and the button offers
        // use-it at once.
        AppLockThemeDetailsActivity activity = open(1, 20001);
        assertEquals(str(R.string.use_it), button(activity));
        use(activity); // no pattern password yet
        // Without a pattern password, the pattern has to be drawn first, and the theme id travels
        // with the intent.
        Intent draw = started();
        assertEquals(PatternThemeDrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(20001, draw.getIntExtra("PASSWORD_SHOW_THEME_ID", -1));

        // Stored type 1 with another pattern theme id counts as an existing pattern password, so
        // the click only swaps the id.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 20002);
        use(activity);
        assertEquals(20001, PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1));
        assertEquals(str(R.string.succ_use_pass_theme), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDiyStyleIsMadeFromAsManyPhotosAsItsTemplateHolds() {
        // A DIY style offers make instead of download or use.
        AppLockThemeDetailsActivity activity = open(2, 30004);
        assertEquals(str(R.string.make), button(activity));
        use(activity);
        Intent photos = started();
        assertEquals(PasswordPhotoSelectorActivity.class.getName(), photos.getComponent().getClassName());
        // Nine is the photo count style 30004's template holds, passed on so the selector asks for
        // exactly that many.
        assertEquals(9, photos.getIntExtra("SelectedComposeInfoImageCount", -1));
        assertEquals(30004, photos.getIntExtra("SelectedStyleId", -1));
    }
}
