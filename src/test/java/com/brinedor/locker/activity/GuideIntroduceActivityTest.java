/*
 * Checks the three-page intro pager. A fresh GuideIntroduceActivity is built before each test,
 * show moves between pages, and the checks read the pager's live children and the dot row. One
 * test follows the last page's enter button through to the stored flag and the launch of
 * MainActivity. The other checks that the dots track the current page and that pages far from it
 * are dropped from the pager's children.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideIntroduceActivityTest extends RobolectricHost {

    private GuideIntroduceActivity guide;
    private ViewPager pager;
    private ViewGroup dots;

    @Before
    public void setUp() {
        guide = Robolectric.buildActivity(GuideIntroduceActivity.class).setup().get();
        pager = (ViewPager) guide.findViewById(R.id.vp_root);
        dots = (ViewGroup) guide.findViewById(R.id.ll_dots);
    }

    private void show(int page) {
        // Passing false for smoothScroll jumps straight to the page. Idling the main looper then
        // runs whatever the page change posted, so child views and dots are current before any
        // assertion.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's pages showing the given title, in order. */
    private java.util.List<View> pages(int title) {
        // Pages are matched by title text, not by position, because child order need not follow
        // page order and off-screen pages may have been removed. An empty list means that page has
        // no view right now.
        java.util.List<View> found = new java.util.ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView text = (TextView) page.findViewById(R.id.tv_title);
            if (text != null && text.getText().toString().equals(guide.getString(title))) found.add(page);
        }
        return found;
    }

    private int enabledDot() {
        int enabled = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isEnabled()) {
                // Fails if a second enabled dot turns up, so the result is the single enabled
                // index, or -1 when no dot is enabled.
                assertEquals("one dot enabled", -1, enabled);
                enabled = i;
            }
        }
        return enabled;
    }

    @Test
    public void enterOnTheLastPageStoresGuideSeenAndOpensMain() {
        show(2);
        View last = pages(R.string.guid_title3).get(0);
        assertEquals(View.VISIBLE, last.findViewById(R.id.rel_last).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.tv_title).getVisibility());

        last.findViewById(R.id.tv_enter).performClick();

        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sysconfig", 0).getBoolean("GuidePage", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void threePagesWithOneDotEachFollowTheCurrentPageAndLeftPagesAreRemoved() {
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, enabledDot());
        View first = pages(R.string.guid_title1).get(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rel_last).getVisibility());

        show(2);
        assertEquals(2, enabledDot());
        // Showing page 2 keeps only pages within the pager's default offscreen limit of one, so
        // the view for page 0 is gone.
        assertTrue(pages(R.string.guid_title1).isEmpty());
        show(0);
        assertEquals(0, enabledDot());
        show(2);
        show(0);
        // Back on page 0, pages 0 and 1 are kept and page 2 is removed, with each remaining title
        // appearing exactly once.
        assertEquals(1, pages(R.string.guid_title1).size());
        assertEquals(1, pages(R.string.guid_title2).size());
        assertTrue(pages(R.string.guid_title3).isEmpty());
        assertFalse(guide.isFinishing());
    }
}
