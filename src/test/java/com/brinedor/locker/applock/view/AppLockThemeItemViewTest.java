/*
 * Checks that one cell of the app-lock theme grid chooses its thumbnail address by where the theme
 * is stored, and badges the theme whose id matches the stored current password id. The same cell
 * is reused for three models, so each setModel call must fully replace the previous thumbnail tag
 * and badge state. The models are a built-in theme, a theme known only by its remote icon URL, and
 * that same theme once it is added to the store with a bare file name.
 */
package com.brinedor.locker.applock.view;

import static org.junit.Assert.*;

import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.*;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemeItemViewTest extends RobolectricHost {

    @Test
    public void aCellShowsTheThumbnailFromWhereTheThemeIsAndMarksTheThemeInUse() throws Exception {
        // Singletons are reset first because the theme store carries state between tests, and the
        // stored id 10000 is the one the badge is compared against.
        AppLockTestSupport.resetSingletons();
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
        AppLockThemeItemView cell = new AppLockThemeItemView(RuntimeEnvironment.getApplication());
        java.util.List<Object> clicked = new java.util.ArrayList<Object>();
        // The recorder adds every argument the listener receives to clicked, so its first entry is
        // the model handed over by the click.
        cell.setItemLisener(AppLockTestSupport.recorder(AppLockThemeItemView.OnItemClickListener.class, clicked));
        View thumb = cell.findViewById(R.id.img_thumb);
        AppLockNumThemeInfo builtIn = AppLockThemeStore.getInstance().findNumTheme(10000);
        cell.setModel(builtIn);
        assertEquals(builtIn.iconUrl, thumb.getTag(R.id.image_loader_url));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_use).getVisibility());
        cell.performClick();
        assertSame(builtIn, clicked.get(0));

        // Id 10003 is not in the store yet, so its icon URL is expected as given, and it is not
        // the current theme, so the badge is GONE.
        AppLockNumThemeInfo theme = new AppLockNumThemeInfo(); // on the server only
        theme.themeId = 10003;
        theme.iconUrl = "https://cdn.dl.lockerapp.example/theme_10003_icon.jpg";
        cell.setModel(theme);
        assertEquals(theme.iconUrl, thumb.getTag(R.id.image_loader_url));
        assertEquals(View.GONE, cell.findViewById(R.id.img_use).getVisibility());
        theme.iconUrl = "theme_10003_icon.jpg"; // downloaded
        // Once the theme is in the store, the bare file name is expected to resolve under the
        // theme directory, in a folder named password_theme_ plus the id.
        AppLockThemeStore.getInstance().addNumTheme(theme);
        cell.setModel(theme);
        assertEquals("file:///" + ThemeFileUtils.getThemeDir() + "/password_theme_10003/theme_10003_icon.jpg",
                thumb.getTag(R.id.image_loader_url));
    }
}
