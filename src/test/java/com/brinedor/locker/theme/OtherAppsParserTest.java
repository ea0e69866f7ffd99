/*
 * Checks the recommended-apps list. The themes screen loads it from the stub server into a
 * ThemesRecommFramgent list, two apps per row between a header and a footer, and tapping an app
 * opens its store link in the web redirect screen. The parser is also checked directly. It reuses
 * entries already known to ThemeManager and takes them out of the caller's list. It skips elements
 * that are not objects and returns null when it parses nothing.
 */
package com.brinedor.locker.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.ListView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.activity.*;
import com.brinedor.locker.views.ThemesRecommFramgent;
import com.brinedor.lockscreen.R;
import com.brinedor.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsParserTest extends RobolectricHost {

    @Test
    public void theRecommendedAppsComeFromTheServerAndATapOpensTheirPage() throws Exception {
        StubServers.start();
        try {
            ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
            ListView list = null;
            // header, one row of the server's two apps, footer
            for (int i = 0; i < 500 && (list == null || list.getAdapter().getCount() < 3); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ThemesRecommFramgent && ((ThemesRecommFramgent) fragment).getView() != null) {
                        list = (ListView) ((ThemesRecommFramgent) fragment).getView().findViewById(R.id.theme_simple_list_view);
                    }
                }
            }
            // Row 1 is the first content row, and its second child is the right-hand app.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
            View right = row.getChildAt(1).findViewById(R.id.img_thumb);
            assertEquals("https://cdn.dl.lockerapp.example/locker/password/icons/recommend_902.png", right.getTag(R.id.image_loader_url));

            right.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(TWebRedirectViewActivity.class.getName(), opened.getComponent().getClassName());
            // The store link is passed as the webUriString extra.
            assertEquals("market://details?id=com.example.photoframe", opened.getStringExtra("webUriString"));
        } finally {
            StubServers.stop();
        }
    }

    @Test
    public void knownAppsComeFromThemeManagerAndLeaveTheCallersListAndNothingParsedGivesNull() throws Exception {
        OtherRecommendModel known = new OtherRecommendModel();
        known.themeId = 902;
        // 902 is registered with ThemeManager first, so the parser hands back this same object for
        // that id instead of building a new one.
        ThemeManager.getInstance().getRecommendList().add(known);
        ArrayList<OtherRecommendModel> shown = new ArrayList<OtherRecommendModel>();
        shown.add(known);
        ArrayList<OtherRecommendModel> parsed = OtherAppsParser.parseOtherApps(shown, new JSONObject(
                "{\"status\":1,\"data\":[{\"themeId\":901,\"packName\":\"a.b\"},7,{\"themeId\":902,\"packName\":\"c.d\"}]}"));
        // Removed again at once so the shared ThemeManager list does not carry over to other
        // tests.
        ThemeManager.getInstance().getRecommendList().remove(known);
        assertEquals(2, parsed.size());
        assertEquals("a.b", parsed.get(0).packName);
        assertSame(known, parsed.get(1));
        // The reused entry is taken out of the caller's shown list.
        assertEquals(0, shown.size());
        assertNull(OtherAppsParser.parseOtherApps(shown, new JSONObject("{\"status\":0,\"data\":[{\"themeId\":1}]}")));
        // A data array with no objects parses to nothing, and that also gives null rather than an
        // empty list.
        assertNull(OtherAppsParser.parseOtherApps(shown, new JSONObject("{\"status\":1,\"data\":[3]}")));
    }
}
