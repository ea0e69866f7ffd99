/*
 * Holds a theme's views in a RelativeLayout and remembers which children are theme widgets. Click
 * handling and showing or hiding act on those widgets alone, while the message view, the ad and
 * anything added with plain addView stay untouched. release() undoes it all: it drops the
 * listeners, forgets the tracked views and removes every child.
 */
package com.brinedor.locker.theme.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A theme drawn as views: one child per theme widget, placed by RelativeLayout rules (see
 * ThemeViewFactory). The lock screen adds its message view and pull-down ad on top.
 */
public class ThemeBaseView extends RelativeLayout {

    public interface ChildClickListener {
        void onChildClick(View childView);
    }

    private ArrayList<View> widgetViews = new ArrayList<View>();
    private View messageView;

    public ThemeBaseView(Context context) {
        super(context);
    }

    /**
     * Adds a view made from one of the theme's widgets.
     */
    public void addWidgetView(View view, LayoutParams params) {
        // Only views added here are tracked; children added with plain addView, such as the bottom
        // action bar, are not.
        widgetViews.add(view);
        addView(view, params);
    }

    /**
     * A tap on any widget view is handed to the listener with that view; null stops it.
     */
    public void setChildViewClickLisener(final ChildClickListener listener) {
        // Applies only to widgets already added; a widget added later gets no listener until this
        // is called again.
        for (View view : widgetViews) {
            view.setOnClickListener(listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChildClick(v);
                }
            });
        }
    }

    /**
     * The ad comes with its own RelativeLayout.LayoutParams.
     */
    public void addAdView(View adView) {
        addView(adView);
    }

    public void addMessageView(View view) {
        messageView = view;
        addView(view);
    }

    public View getMessageView() {
        return messageView;
    }

    /**
     * Shows or hides the theme's widgets; the message view and the ad keep their own visibility.
     */
    public void setThemeViewVisible(boolean visible) {
        for (View view : widgetViews) {
            view.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The widgets show only while the bottom panel is hidden and no messages show.
     */
    public void updateBottomPanelState(boolean panelHidden, boolean messageShowing) {
        setThemeViewVisible(panelHidden && !messageShowing);
    }

    public void release() {
        // Clearing the listeners before dropping the list removes the click handlers, which refer
        // to the outer listener.
        setChildViewClickLisener(null);
        widgetViews.clear();
        messageView = null;
        removeAllViews();
    }
}
