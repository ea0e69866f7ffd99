package com.brinedor.locker.applock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeManager2;
import com.brinedor.locker.applock.ThemeFileUtils;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemeItemViewTest extends RobolectricHost {

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
    }

    @Test
    public void aCellShowsTheThumbnailFromWhereTheThemeIsAndMarksTheThemeInUse() {
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, 10000);
        AppLockThemeItemView cell = new AppLockThemeItemView(RuntimeEnvironment.getApplication());
        final Object[] clicked = new Object[1];
        cell.setItemLisener(new AppLockThemeItemView.OnItemClickListener() {
            public void onItemClick(AppLockNumThemeInfo model, View v) {
                clicked[0] = model;
            }
        });
        View thumb = cell.findViewById(R.id.img_thumb);
        View badge = cell.findViewById(R.id.img_use);

        AppLockNumThemeInfo builtIn = AppLockThemeManager2.getInstance().findNumTheme(10000);
        cell.setModel(builtIn);
        assertEquals(builtIn.iconUrl, thumb.getTag(R.id.image_loader_url));
        assertEquals(View.VISIBLE, badge.getVisibility());
        cell.performClick();
        assertSame(builtIn, clicked[0]);

        AppLockNumThemeInfo online = new AppLockNumThemeInfo();
        online.themeId = 10003;
        online.iconUrl = "https://cdn.dl.lockerapp.example/locker/password/applock_themes/10003/theme_10003_icon.jpg";
        cell.setModel(online);
        assertEquals(online.iconUrl, thumb.getTag(R.id.image_loader_url));
        assertEquals(View.GONE, badge.getVisibility());

        AppLockNumThemeInfo downloaded = new AppLockNumThemeInfo();
        downloaded.themeId = 10003;
        downloaded.iconUrl = "theme_10003_icon.jpg";
        AppLockThemeManager2.getInstance().addNumTheme(downloaded);
        cell.setModel(downloaded);
        assertEquals("file:///" + ThemeFileUtils.getThemeDir() + "/password_theme_10003/theme_10003_icon.jpg",
                thumb.getTag(R.id.image_loader_url));
    }
}
