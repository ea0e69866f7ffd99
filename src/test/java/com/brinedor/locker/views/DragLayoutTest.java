/*
 * Drives DragLayout, a two-pane drawer, inside a real activity with drawing turned on, and checks
 * where the main pane ends up and which listener callbacks fire. The setup adds a left pane and
 * then a main pane, in that order, and calls onFinishInflate as inflation would. Each test opens
 * and closes the drawer, either directly or through synthetic touches, and the shared events
 * string records the order of onOpened and onClosed.
 */
package com.brinedor.locker.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.*;
import android.view.*;
import android.widget.RelativeLayout;

import com.brinedor.locker.RobolectricHost;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragLayoutTest extends RobolectricHost {

    private DragLayout drawer;
    private View main;
    /**
     * The main pane's left edge when open is 60% of the left pane's width, so a 500-pixel left
     * pane gives 300.
     */
    private int openLeft;
    /**
     * Each callback appends one word, so a string like "opened closed " proves both the order and
     * the count.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void buildTheDrawer() {
        // the drawer settles while it is drawn
        ShadowView.setUseRealDrawTraversals(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        drawer = new DragLayout(host, null);
        drawer.setBackgroundColor(Color.WHITE);
        drawer.addView(new RelativeLayout(host));
        drawer.addView(new ThemeRelativeLayout(host));
        drawer.onFinishInflate();
        drawer.setDragListener(new DragLayout.DragListener() {
            public void onOpened() {
                events.append("opened ");
            }

            public void onDragging(float percent, float offset) {
            }

            public void onClosed() {
                events.append("closed ");
            }
        });
        host.setContentView(drawer);
        // Lets layout and drawing run so the panes have widths before openLeft is read.
        idle();
        main = drawer.getMainView();
        openLeft = (int) (drawer.getLeftView().getWidth() * 0.6f);
    }

    @After
    public void drawOnlyWhenAsked() {
        // Real draw traversals are a static Robolectric switch, so it is turned back off for the
        // tests that follow.
        ShadowView.setUseRealDrawTraversals(false);
    }

    private static void idle() {
        // One second of main-looper time is enough for queued layout, drawing and the settling
        // animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sends one touch to the drawer at height 200, at a given number of milliseconds after a fresh
     * down time; x is the horizontal position.
     */
    private void touch(int action, int x, long at) {
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + at, action, x, 200, 0));
    }

    @Test
    public void openAndCloseWithoutAnimationMoveTheWholeMainPaneAndTellTheListener() {
        drawer.open(false);
        assertEquals(DragLayout.Status.Open, drawer.getStatus());
        assertEquals(openLeft, main.getLeft());
        // The main pane keeps the left pane's width while offset, so it slides rather than
        // shrinks.
        assertEquals(drawer.getLeftView().getWidth(), main.getWidth());
        // A fresh layout pass must not pull the open main pane back to 0.
        main.requestLayout();
        idle();
        assertEquals(openLeft, main.getLeft());

        drawer.close(false);
        assertEquals(DragLayout.Status.Close, drawer.getStatus());
        assertEquals(0, main.getLeft());
        assertEquals("opened closed ", events.toString());
    }

    @Test
    public void aRightwardDragOpensTheDrawerAndATapOnTheMainPaneClosesIt() {
        // A drag from x 20 to 170 in 30-pixel steps every 20 ms, 150 pixels over 120 ms, which the
        // drawer settles to fully open.
        touch(MotionEvent.ACTION_DOWN, 20, 0);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, 20 + 30 * i, 20 * i);
        }
        touch(MotionEvent.ACTION_UP, 170, 120);
        idle();
        assertEquals(DragLayout.Status.Open, drawer.getStatus());
        assertEquals(openLeft, main.getLeft());

        // A tap at x 250, on the shifted main pane, closes the drawer.
        touch(MotionEvent.ACTION_DOWN, 250, 0);
        touch(MotionEvent.ACTION_UP, 250, 50);
        idle();
        assertEquals(DragLayout.Status.Close, drawer.getStatus());
        assertEquals("opened closed ", events.toString());
    }
}
