/*
 * Holds a DragLayout, whose status decides touch handling.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The main pane of a DragLayout. While the drawer is not closed it takes every touch from its
 * children, and a tap on it closes the drawer.
 */
public class ThemeRelativeLayout extends RelativeLayout {

    private DragLayout dragLayout;

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    private boolean isDrawerOpen() {
        // Without a DragLayout set, the layout behaves as a plain RelativeLayout.
        return dragLayout != null && dragLayout.getStatus() != DragLayout.Status.Close;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting sends the whole gesture to onTouchEvent below, so no child sees touches
        // while the drawer is anything but closed.
        return isDrawerOpen() || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isDrawerOpen()) {
            // Closes only on finger lift; returning true for every event is what keeps the gesture
            // here until then.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dragLayout.close();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
