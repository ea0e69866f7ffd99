/*
 * Checks the screen that opens an ad link in a WebView. It finishes at once when the link is empty
 * and loads a given link otherwise. Ordinary http redirects stay in the page, and market: links go
 * to an ACTION_VIEW intent before the screen finishes. The intent names the store package only
 * once that package is installed, which the test arranges midway with Screens.install.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.Screens;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TWebRedirectViewActivityTest extends RobolectricHost {

    private static final String MARKET = "market://details?id=com.example.app";

    private static TWebRedirectViewActivity open(String url) {
        // The link travels in the "webUriString" extra; open("") shows that an empty value is
        // treated as no link.
        return Robolectric.buildActivity(TWebRedirectViewActivity.class, new Intent().putExtra("webUriString", url)).setup().get();
    }

    /** Follows a redirect to the link; true when the page took it over. */
    private static boolean redirect(TWebRedirectViewActivity activity, String url) {
        WebView web = activity.findViewById(R.id.web_brower);
        // Calls the screen's own WebViewClient directly. false means the WebView goes on loading
        // the URL itself; true means the client handled it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void loadsTheLinkAndHandsMarketLinksToTheStore() {
        assertTrue("no link", open("").isFinishing());
        TWebRedirectViewActivity activity = open("https://ad.example/click");
        assertEquals("https://ad.example/click", shadowOf((WebView) activity.findViewById(R.id.web_brower)).getLastLoadedUrl());
        assertFalse(redirect(activity, "https://ad.example/next"));
        assertFalse(activity.isFinishing());

        assertTrue(redirect(activity, MARKET));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(MARKET, view.getDataString());
        assertNull("no store app", view.getPackage());
        assertTrue(activity.isFinishing());

        // From here on the store package is present, so the next market redirect must target it by
        // package.
        Screens.install("com.android.vending");
        activity = open("https://ad.example/click");
        redirect(activity, MARKET);
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
    }
}
