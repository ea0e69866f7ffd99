/*
 * Keeps a LinearLayout of TextView tabs built by refresh from the pager's adapter. A listener
 * added to the pager stores the scroll position and offset for onDraw and re-selects tabs, then
 * forwards each event to the outside listener. selectTab dims all tabs except one and scrolls that
 * one to the centre. onDraw paints the underline between the current tab and the next in
 * proportion to the scroll offset.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;

/**
 * A tab strip over a ViewPager: one tab per page, titled by the adapter's getPageTitle. The
 * current page's tab is in full white and underlined, the line following the pages as they
 * slide; tapping a tab shows its page.
 */
public class WallpaperTabScrollView extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * 2 spreads tabs by weight, while other values use wrap_content tabs; setTabAlignType rebuilds
     * at once.
     */
    private int tabAlignType = 0;
    private int currentPosition = 0;
    /**
     * Share of the way from currentPosition to the next page, 0 to 1, from the pager's scroll
     * callbacks.
     */
    private float positionOffset = 0;

    public WallpaperTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the strip's width, so weighted tabs in mode 2 fill it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
    }

    /**
     * 2: the tabs share the strip's width equally. Any other value: each tab is as wide as its
     * title, from the left, and the strip scrolls.
     */
    public void setTabAlignType(int type) {
        tabAlignType = type;
        refresh();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Updated on every scroll frame, so during a drag the underline follows the pager
                // before any page is selected.
                currentPosition = position;
                positionOffset = offset;
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs now if the pager already has an adapter; otherwise refresh must be
        // called once it does.
        refresh();
    }

    /**
     * Hears the pager's page changes after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, for when its pages change.
     */
    public void refresh() {
        // Tabs are always rebuilt from scratch, so old click listeners and alpha values go away.
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = TCommUtil.dip2px(getContext(), 16);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, tabAlignType == 2
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Reset so the underline does not blend toward a neighbour from a stale offset after the
        // rebuild.
        positionOffset = 0;
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Centres the tab: on a 400px strip a 100px tab at left 500 gives scroll 350, placing
            // it at 150..250. The scroll view stops at its ends, so edge tabs stay at the sides.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(currentPosition + 1);
        // Interpolates toward the next tab: with offset 0.25, tab 0..100 and next 100..250, the
        // line runs from 25 to 137.5.
        if (next != null && positionOffset > 0) {
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        // A 3dp white bar along the bottom edge.
        canvas.drawRect(left, getHeight() - TCommUtil.dip2px(getContext(), 3), right, getHeight(), indicatorPaint);
    }
}
