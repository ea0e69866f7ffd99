/*
 * An ad requested while SplashActivity runs reaches WallpaperActivity. After the splash and idle,
 * a fresh wallpaper screen shows the ad content with a card. Once that card's ad content is
 * clicked, the next new wallpaper screen keeps the content GONE.
 */
package com.brinedor.locker.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.activity.SplashActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListAdManagerTest extends AdTestSupport {

    /**
     * Each call builds a new WallpaperActivity, so every check sees the state the manager holds at
     * that moment rather than a view changed in place.
     */
    private View adContent() {
        Activity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        return activity.findViewById(R.id.wallpaper_ad_content);
    }

    @Test
    public void theAdLoadedAtSplashShowsOnTheWallpaperListUntilClicked() {
        PrefsHelper.putBoolean(AppKeys.guidePage, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        View content = adContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        View card = ((ViewGroup) content).getChildAt(0);
        assertCard(card);

        card.findViewById(R.id.lin_ad_content).performClick();
        // The check uses a newly built screen, so it is the manager's state after the click, not
        // the clicked view, that hides the content.
        assertEquals(View.GONE, adContent().getVisibility());
    }
}
